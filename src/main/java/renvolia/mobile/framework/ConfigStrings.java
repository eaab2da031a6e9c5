package renvolia.mobile.framework;

/**
 * Settings of the build that point the app at its backend.
 */
public class ConfigStrings {

	/**
	 * Base URL of the backend, without a trailing slash (callers append "/" and the service
	 * path), e.g. "http://127.0.0.1:8080". Taken from the Java system property "renvolia.url".
	 * Tests and the start example set it to the backend stand-in they start.
	 */
	public static String STR_URL = System.getProperty("renvolia.url", "");
}
