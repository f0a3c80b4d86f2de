package portal;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the portal stand-in: its params from the query string, a form body or a
 * multipart body (fields and uploaded files by field name). A route may set the answer's content
 * type.
 */
public class Req {

	/** An uploaded file of a multipart body. */
	public static class Part {
		public final String filename;
		public final byte[] bytes;

		Part(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	private final Map<String, String> params = new HashMap<String, String>();
	private final Map<String, List<Part>> files = new HashMap<String, List<Part>>();
	String type = "application/json;charset=UTF-8";

	Req(HttpExchange ex) throws IOException {
		form(ex.getRequestURI().getRawQuery());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (ct != null && ct.startsWith("multipart/form-data")) {
			multipart(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""));
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The first value of a param, or null. */
	public String param(String name) {
		return params.get(name);
	}

	/** The param trimmed; "" for none. */
	public String text(String name) {
		return param(name) == null ? "" : param(name).trim();
	}

	/** An uploaded file by its field name (the first, if several), or null. */
	public Part file(String name) {
		return files(name).isEmpty() ? null : files(name).get(0);
	}

	/** Every file uploaded under the field name, in order; empty if none. */
	public List<Part> files(String name) {
		return files.containsKey(name) ? files.get(name) : Collections.<Part>emptyList();
	}

	/** Sets the answer's content type, e.g. "text/xml;charset=UTF-8". */
	public void type(String type) {
		this.type = type;
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!k.isEmpty() && !params.containsKey(k)) {
				params.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Splits a multipart body; ISO-8859-1 keeps one char per byte, so indexes are byte offsets. */
	private void multipart(byte[] body, String boundary) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int at = s.indexOf(delim);
		while (at >= 0) {
			int start = at + delim.length();
			if (s.startsWith("--", start)) {
				break;
			}
			int head = s.indexOf("\r\n\r\n", start);
			int next = s.indexOf("\r\n" + delim, head);
			if (head < 0 || next < 0) {
				break;
			}
			String headers = s.substring(start, head);
			String name = attr(headers, "name");
			String filename = attr(headers, "filename");
			byte[] value = s.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			if (name != null) {
				if (filename != null) {
					files.computeIfAbsent(name, k -> new ArrayList<Part>()).add(new Part(new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), value));
				} else if (!params.containsKey(name)) {
					params.put(name, new String(value, StandardCharsets.UTF_8));
				}
			}
			at = next + 2;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}
}
