/*
 * Loads properties from a stream into an OrderedProperties so key order is kept, and closes the
 * stream in finally even when load throws.
 */
package license;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader {
	public static Properties load (InputStream input) throws IOException {
		try {
			Properties properties = new OrderedProperties();
			properties.load(input);
			return properties;
		} finally {
			StreamUtils.closeQuietly(input);
		}
	}
}
