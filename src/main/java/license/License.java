/*
 * Wraps a set of license properties and reads the expirationDate and bundleId keys from them. The
 * expiration date is parsed as MM/dd/yyyy in the default time zone, and expiry compares the
 * current time with it.
 */
package license;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class License {
	private Properties properties;

	public License (Properties properties) {
		this.properties = properties;
	}

	public String getProperty (String key) {
		return properties.getProperty(key);
	}

	static public final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

	public Date getExpirationDate () {
		try {
			return dateFormat.parse(getProperty("expirationDate"));
		} catch (ParseException ex) {
			// A ParseException is rethrown unchecked so callers need no throws clause, but a badly
			// written date still fails the call.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The date parses to midnight at the start of the named day, so the license already counts as
	 * expired from the first millisecond of that day, not after it ends.
	 */
	public boolean isExpired () {
		return System.currentTimeMillis() > getExpirationDate().getTime();
	}

	public String getBundleId () {
		return getProperty("bundleId");
	}

	public String toString () {
		return properties.toString();
	}
}
