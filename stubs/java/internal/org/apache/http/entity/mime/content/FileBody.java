// Stand-in for the app's repackaged httpmime: hands on to the real httpmime 4.2.6 FileBody.
package internal.org.apache.http.entity.mime.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {
	public FileBody(File file) {
		super(file);
	}
}
