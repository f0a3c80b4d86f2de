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

	/** Stores the text under the key; null removes the entry. */
	public void put(String key, String value) {
		if (value == null) {
			file(key).delete();
			return;
		}
		write(key, value.getBytes(StandardCharsets.UTF_8), null);
	}

	/** Stores the picture under the key as a PNG; null removes the entry. */
	public void put(String key, Bitmap value) {
		if (value == null) {
			file(key).delete();
			return;
		}
		write(key, null, value);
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

	/** Writes a temporary file and renames it, so a reader never sees half an entry. */
	private void write(String key, byte[] bytes, Bitmap bitmap) {
		File target = file(key);
		File tmp = new File(dir, target.getName() + "." + Thread.currentThread().getId() + ".tmp");
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} else {
					out.write(bytes);
				}
			} finally {
				out.close();
			}
			if (!tmp.renameTo(target)) {
				tmp.delete();
			}
		} catch (IOException e) {
			tmp.delete();
		}
	}
}
