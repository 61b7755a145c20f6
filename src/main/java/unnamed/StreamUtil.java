/*
 * Copies an input stream into one byte array in 8 KiB reads until end of stream, leaving the
 * stream open.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream into memory.
 */
public final class StreamUtil {
	private StreamUtil() {
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Only the n bytes each read returned are copied, so short reads add no stale bytes.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
