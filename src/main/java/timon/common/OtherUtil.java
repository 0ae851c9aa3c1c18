/*
 * Small helpers: decimal rounding, SHA-1 digests of a file, a stream or a byte range, hex
 * formatting of a digest, and turning a string into a URL that can be opened as a stream.
 */
package timon.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OtherUtil {
	public static double round(double d, int digits) {
		// round(3.14159, 2) gives 314.159, rounds to 314 and returns 3.14. With negative digits,
		// round(1234, -2) gives 12.34, rounds to 12 and returns 1200.
		double factor = Math.pow(10, digits);
		long rounded = Math.round(d * factor);
		return rounded / factor;
	}

	public static byte[] generateHash(File file) throws IOException,
			NoSuchAlgorithmException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		byte[] hash = null;
		try {
			hash = generateHash(in);
		}
		finally {
			in.close();
		}
		return hash;
	}

	public static byte[] generateHash(InputStream in) throws IOException,
			NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA1");
		// Reads in 16 KB chunks until read returns -1. The stream is not closed here; the caller
		// that opened it closes it.
		byte[] buffer = new byte[1024 * 16];
		while (true) {
			int read = in.read(buffer, 0, buffer.length);
			if (read == -1)
				break;
			md.update(buffer, 0, read);
		}
		return md.digest();
	}

	public static byte[] generateHash(byte[] data) throws NoSuchAlgorithmException {
		return generateHash(data, 0, data.length);
	}

	public static byte[] generateHash(byte[] data, int offset, int length)
			throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.update(data, offset, length);
		return md.digest();
	}

	public static String hashToString(byte[] hash) {
		StringBuilder sb = new StringBuilder();
		for (byte v : hash) {
			// Each byte becomes exactly two lowercase hex digits, so leading zeros are kept (0x0A
			// becomes "0a"), and the masks stop a negative byte from sign-extending (-1 becomes
			// "ff").
			int nibble1 = (v & 0xF0) >> 4;
			int nibble2 = (v & 0x0F);
			sb.append(Integer.toHexString(nibble1));
			sb.append(Integer.toHexString(nibble2));
		}
		return sb.toString();
	}

	public static URL urlFromString(String urlString) throws IOException {
		// Any string containing "http:" or "https:" anywhere is parsed as a URL. Everything else
		// is treated as a file path, and a relative path is resolved against the working
		// directory.
		if (urlString.contains("http:") || urlString.contains("https:"))
			return new URL(urlString);
		else
			return new File(urlString).toURI().toURL();
	}

	public static InputStream openURL(String urlString) throws IOException {
		return urlFromString(urlString).openStream();
	}
}
