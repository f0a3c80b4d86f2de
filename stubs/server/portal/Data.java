package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The portal stand-in's state, in memory: one JSON object per area of the app, seeded from
 * seed/&lt;area&gt;.json on the class path, and the files served under upload/. A seed's
 * "pictures" object names pictures (file name to colour) that are made as small solid PNGs. The
 * static helpers are the ones every routes class uses to read the state and answer.
 */
public class Data {

	private final Map<String, JsonObject> areas = new LinkedHashMap<String, JsonObject>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** Loads seed/&lt;area&gt;.json and keeps it for reset(). */
	public synchronized void seed(String area) {
		areas.put(area, load(area));
	}

	public synchronized JsonObject get(String area) {
		return areas.get(area);
	}

	/** The list called name in an area's state. */
	JsonArray list(String area, String name) {
		return get(area).getAsJsonArray(name);
	}

	/** The member id (start.json), or null. */
	JsonObject member(String id) {
		return find(list("start", "members"), "id", id);
	}

	/** Puts every area back to its seed and drops the files uploaded since. */
	public synchronized void reset() {
		files.clear();
		for (String area : areas.keySet()) {
			areas.put(area, load(area));
		}
	}

	/** A file under upload/, by its name there, or null. */
	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	synchronized void putFile(String name, byte[] bytes) {
		files.put(name, bytes);
	}

	/** Keeps an upload under upload/ as prefix, a hash of its bytes and its extension; answers the name. */
	String putFile(String prefix, Req.Part upload) {
		int dot = upload.filename.lastIndexOf('.');
		String name = prefix + Integer.toHexString(Arrays.hashCode(upload.bytes)) + (dot < 0 ? "" : upload.filename.substring(dot));
		putFile(name, upload.bytes);
		return name;
	}

	/** The first object of list whose key has the value (compared as text), or null. */
	public static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
		List<JsonObject> found = where(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The objects of list whose key has the value (compared as text). */
	static List<JsonObject> where(Iterable<? extends JsonElement> list, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list) {
			if (obj(e).has(key) && text(obj(e), key).equals(value)) {
				out.add(obj(e));
			}
		}
		return out;
	}

	static JsonObject obj(JsonElement e) {
		return e.getAsJsonObject();
	}

	/** The value of key as text; "" for none (or no object). */
	static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** A member's nickname, else user name; "" for none. */
	static String nameOf(JsonObject member) {
		return text(member, "nickname").isEmpty() ? text(member, "username") : text(member, "nickname");
	}

	/** One past the largest key (a number) of the list. */
	static long nextId(JsonArray list, String key) {
		long max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, Long.parseLong(text(obj(e), key)));
		}
		return max + 1;
	}

	/** The request's page number (param page), from 1. */
	static int pageNo(Req q) {
		String p = q.text("page");
		return p.matches("\\d+") ? Math.max(1, Integer.parseInt(p)) : 1;
	}

	/** The rows of the request's page, size rows each. */
	static <T> List<T> page(List<T> rows, Req q, int size) {
		int from = Math.min(rows.size(), (pageNo(q) - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** {"result": "true"|"false", "msg": msg}, msg left out when null. */
	static JsonObject answer(boolean ok, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", String.valueOf(ok));
		if (msg != null) {
			o.addProperty("msg", msg);
		}
		return o;
	}

	/** The answer in a list, as most of the app's calls read it. */
	static String result(boolean ok, String msg) {
		return inList(answer(ok, msg));
	}

	static String inList(JsonElement e) {
		JsonArray out = new JsonArray();
		out.add(e);
		return out.toString();
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Milliseconds of a "yyyy-MM-dd[ HH:mm:ss]" text in this machine's zone, 0 for none. */
	static long millis(String time) {
		try {
			return new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private JsonObject load(String area) {
		try (InputStream in = Data.class.getClassLoader().getResourceAsStream("seed/" + area + ".json")) {
			JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			if (o.has("pictures")) {
				for (Map.Entry<String, JsonElement> p : o.getAsJsonObject("pictures").entrySet()) {
					files.put(p.getKey(), png(Color.decode(p.getValue().getAsString())));
				}
			}
			return o;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static byte[] png(Color c) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
