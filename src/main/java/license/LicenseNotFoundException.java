/*
 * Checked exception whose only constructor sets the message "License file not found".
 */
package license;

public class LicenseNotFoundException extends Exception {
	public LicenseNotFoundException () {
		super("License file not found");
	}
}
