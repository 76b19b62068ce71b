/*
 * Stores byte arrays as files in one directory, one file per key, with each file name derived from
 * its key by name(). open() is the only way to create an instance, and it returns null unless the
 * directory already exists. I/O failures are swallowed: get returns null and put simply returns.
 */
package com.app.http.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class DiskCache {
	private final File dir;

	private DiskCache(File dir) {
		this.dir = dir;
	}

	public static DiskCache open(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return null;
		}
		return new DiskCache(dir);
	}

	public byte[] get(String key) {
		File file = new File(dir, name(key));
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The whole file is read into one array sized from its length. The loop is needed
			// because read may return fewer bytes than requested. If the stream ends early, the
			// method returns null rather than a short array.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					return null;
				}
				off += n;
			}
			return data;
		} catch (Exception e) {
			return null;
		} finally {
			try { if (in != null) in.close(); } catch (Exception e) {}
		}
	}

	public void put(String key, byte[] data) {
		if (data == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name(key)));
			out.write(data);
		} catch (Exception e) {
		} finally {
			try { if (out != null) out.close(); } catch (Exception e) {}
		}
	}

	private static String name(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// The key's UTF-8 bytes are hashed with MD5 and printed as 32 zero-padded hex digits,
			// so a digest that starts with a zero byte still gives a 32-character name. If the
			// digest or the charset is unavailable, the key's hashCode is used as the name.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}
}
