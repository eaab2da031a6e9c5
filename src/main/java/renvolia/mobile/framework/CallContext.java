package renvolia.mobile.framework;

/**
 * Context of an ICallBack call. The callers pass null; it only types the parameter.
 */
public class CallContext
{
}
