// Stand-in for the app's repackaged httpmime: hands on to the real httpmime 4.2.6 (addPart(String, ContentBody) is inherited).
package internal.org.apache.http.entity.mime;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
