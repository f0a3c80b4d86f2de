package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's web portal (Constants.URL): a small HTTP server on 127.0.0.1 that answers
 * the paths the app calls, computing each answer from its in-memory state (Data) and the request.
 * Each area of the app registers its paths from its own routes class (StartRoutes, ...).
 */
public class PortalServer {

	/** Answers one path: returns the body (JSON or XML), or null for 404. */
	public interface Route {
		String handle(Req q) throws Exception;
	}

	public final Data data = new Data();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final HttpServer http;

	private PortalServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		StartRoutes.register(this);
		AccountRoutes.register(this);
		NewsRoutes.register(this);
		ShopRoutes.register(this);
		TicketRoutes.register(this);
		LotteryRoutes.register(this);
		MemberRoutes.register(this);
	}

	public static PortalServer start(int port) throws IOException {
		PortalServer s = new PortalServer(port);
		s.http.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The address of a file under upload/. */
	String upload(String name) {
		return url() + "upload/" + name;
	}

	/** Puts the state back to the seed. */
	public void reset() {
		data.reset();
	}

	/** path without leading slash, e.g. "mobile/LoadingAdvert.do". */
	void route(String path, Route r) {
		routes.put(path, r);
	}

	private void serve(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] body;
		String type = "application/json;charset=UTF-8";
		try {
			URI uri = ex.getRequestURI();
			// "//mobile/x.do" parses as authority "mobile" and path "/x.do": join them back. (A lone
			// "//x.do" finds no context in the JDK server; HttpClient, which sends the app's
			// "/androidlogin.do", collapses the slashes.)
			String path = uri.getPath() == null ? "" : uri.getPath();
			if (uri.getScheme() == null && uri.getAuthority() != null) {
				path = uri.getAuthority() + path;
			}
			path = path.replaceFirst("^/+", "");
			Route r = routes.get(path);
			if (r != null) {
				Req q = new Req(ex);
				String answer;
				synchronized (data) {
					answer = r.handle(q);
				}
				type = q.type;
				body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
			} else {
				byte[] file = path.startsWith("upload/") ? data.file(path.substring(7)) : null;
				if (file != null) {
					type = URLConnection.guessContentTypeFromName(path);
				}
				body = file;
			}
			if (body == null) {
				code = 404;
				body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain;charset=UTF-8";
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain;charset=UTF-8";
		}
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (!head) {
				out.write(body);
			}
		}
	}

	public static void main(String[] a) throws IOException {
		PortalServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
		System.out.println(s.url());
	}
}
