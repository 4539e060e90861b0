/*
 * Checked exception for a rejected license; without a message it uses "Invalid license".
 */
package license;

public class InvalidLicenseException extends Exception {
	public InvalidLicenseException () {
		super("Invalid license");
	}

	public InvalidLicenseException (String message) {
		super(message);
	}

	public InvalidLicenseException (Throwable cause) {
		super("Invalid license", cause);
	}
}
