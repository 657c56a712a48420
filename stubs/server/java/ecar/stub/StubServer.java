// Stand-in for the ECar backend (not rebuilt): answers a request for path P with the bytes of data/P, or 404.
package ecar.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class StubServer {

	private final HttpServer server;
	private final File data;

	/** port 0 takes a free port */
	public StubServer(File data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String body = readBody(ex.getRequestBody(), ex.getRequestHeaders().getFirst("Content-Type"));
		System.out.println("[server] " + ex.getRequestMethod() + " " + path + " "
				+ decode(query == null ? "" : query) + (body.isEmpty() ? "" : " " + body));
		File file = new File(data, path);
		boolean found = file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath());
		byte[] bytes = found ? Files.readAllBytes(file.toPath()) : ("no data for " + path).getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.getResponseHeaders().add("Connection", "close");
		ex.sendResponseHeaders(found ? 200 : 404, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String readBody(InputStream in, String type) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		if (type != null && type.startsWith("multipart/")) {
			return "(multipart, " + buf.size() + " bytes)";
		}
		return decode(buf.toString("UTF-8"));
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** java ecar.stub.StubServer [port]: serves stubs/server/data */
	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(new File("stubs/server/data"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("serving " + s.url());
	}
}
