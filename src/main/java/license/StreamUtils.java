/*
 * Stream helpers that close without throwing and read a whole stream into memory.
 */
package license;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	/**
	 * Returns the close failure instead of throwing it; null means the close worked or nothing was
	 * passed in.
	 */
	public static IOException closeQuietly (Closeable closeable) {
		try {
			if (closeable != null) closeable.close();
			return null;
		} catch (IOException ex) {
			return ex;
		}
	}

	public static byte[] readBytes (InputStream input) throws IOException {
		ByteArrayOutputStream output = null;
		try {
			output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// Reading continues until read returns -1 at end of stream.
			while ((length = input.read(buffer)) >= 0)
				output.write(buffer, 0, length);
			return output.toByteArray();
		} finally {
			// Both streams are closed in finally, so the input is consumed and closed even when a
			// read fails.
			closeQuietly(output);
			closeQuietly(input);
		}
	}
}
