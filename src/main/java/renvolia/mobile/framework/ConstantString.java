package renvolia.mobile.framework;

/**
 * Fixed strings shared by framework and device code.
 */
public class ConstantString
{
	// separates a link from its text ("http://host/page~~Text") and the parts of a map request
	// ("DIR~~from~~to"); callers split on it as a regular expression, so it holds no regex
	// metacharacter
	public static final String STR_URL_DELIMETER = "~~";
}
