// Stand-in for the ACache file cache (a single-class library no registry serves): each entry is one file,
// named after its key, in the cache's folder.
package com.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	/** The cache in the app's cache folder. */
	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/** The cache in the given folder, made if missing. */
	public static ACache get(File dir) {
		return new ACache(dir);
	}

	/** Stores the text under the key. */
	public void put(String key, String value) {
		try {
			Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			file(key).delete();
		}
	}

	/** Stores the picture under the key as a PNG. */
	public void put(String key, Bitmap value) {
		try (OutputStream out = new FileOutputStream(file(key))) {
			value.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			file(key).delete();
		}
	}

	/** The text stored under the key, or null. */
	public String getAsString(String key) {
		File f = file(key);
		try {
			return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** The picture stored under the key, or null. */
	public Bitmap getAsBitmap(String key) {
		File f = file(key);
		return f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	private File file(String key) {
		try {
			return new File(dir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
