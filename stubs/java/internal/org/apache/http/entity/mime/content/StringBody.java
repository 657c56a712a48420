// Stand-in for the app's repackaged httpmime: hands on to the real httpmime 4.2.6 StringBody.
package internal.org.apache.http.entity.mime.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {
	public StringBody(String text) throws UnsupportedEncodingException {
		super(text);
	}

	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		super(text, charset);
	}
}
