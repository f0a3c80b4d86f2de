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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The portal stand-in's state, in memory: one JSON object per area of the app, seeded from
 * seed/&lt;area&gt;.json on the class path, and the files served under upload/. A seed's
 * "pictures" object names pictures (file name to colour) that are made as small solid PNGs.
 */
public class Data {

	private final Map<String, JsonObject> areas = new LinkedHashMap<String, JsonObject>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** Loads seed/&lt;area&gt;.json and keeps it for reset(). */
	public synchronized JsonObject seed(String area) {
		JsonObject o = load(area);
		areas.put(area, o);
		return o;
	}

	public synchronized JsonObject get(String area) {
		return areas.get(area);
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

	public synchronized void putFile(String name, byte[] bytes) {
		files.put(name, bytes);
	}

	/** The first object of list whose key has the value (compared as text), or null. */
	public static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	private JsonObject load(String area) {
		try (InputStream in = Data.class.getClassLoader().getResourceAsStream("seed/" + area + ".json")) {
			if (in == null) {
				throw new IllegalStateException("no seed/" + area + ".json on the class path");
			}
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
