/*
 * Wraps an error code whose low 11 bits hold the error number and whose higher bit flags name the
 * domain: system, HTTP, CURL, XZ or Valhalla. getErrorDomain tests the flags in a fixed order and
 * falls back to ERRNO. The one-argument checks compare the whole code against a number with one
 * flag added. Success and Empty are compile-time constants.
 */
package globus.glmap;

public class GLMapError {
	private static final int SystemMask = 0x0800;
	private static final int HTTPMask = 0x1000;
	private static final int CURLMask = 0x2000;
	private static final int XZMask = 0x4000;
	private static final int ValhallaMask = 0x8000;

	// set by initConstants after these initializers run
	public static final int EILSEQ = placeholder();
	public static final int ECANCELED = placeholder();
	public static final int ENOMEM = placeholder();
	public static final int ENOSPC = placeholder();
	public static final int EROFS = placeholder();
	public static final int EPERM = placeholder();
	public static final int EEXIST = placeholder();
	public static final int EACCES = placeholder();
	public static final int EBUSY = placeholder();

	static {
		initConstants();
	}
	private final int code;
	public final String message;
	public GLMapError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getErrorDomain() {
		if (isHTTPError())
			return "HTTP";
		if (isCURLError())
			return "CURL";
		if (isXZError())
			return "XZ";
		if (isValhallaError())
			return "Valhalla";
		// Codes with no HTTP, CURL, XZ or Valhalla flag report ERRNO, including codes that have
		// only the system flag set.
		return "ERRNO";
	}

	public int getErrorCode() {
		// Strips the domain flags: 0x1000 | 404 = 0x1194 gives back 404.
		return code & 0x7FF;
	}

	public boolean isCURLError() { return (code & CURLMask) != 0; }

	public boolean isHTTPError() { return (code & HTTPMask) != 0; }

	public boolean isSystemError() { return (code & SystemMask) != 0; }

	public boolean isXZError() { return (code & XZMask) != 0; }

	public boolean isValhallaError() { return (code & ValhallaMask) != 0; }

	/**
	 * This is an exact match, so a code carrying any other flag besides this one does not match.
	 */
	public boolean isCURLError(int error) { return code == (error | CURLMask); }

	public boolean isHTTPError(int error) { return code == (error | HTTPMask); }

	public boolean isSystemError(int error) { return code == (error | SystemMask); }

	public boolean isXZError(int error) { return code == (error | XZMask); }

	public boolean isValhallaError(int error) { return code == (error | ValhallaMask); }

	private static native void initConstants();

	// keeps the constants above from being inlined at compile time
	private static int placeholder() {
		return 0;
	}

	public static final int Success = 0;
	public static final int Empty = 1;
}
