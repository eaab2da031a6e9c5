package renvolia.mobile.framework;

/**
 * The terms-and-conditions screen. The callback gets "0" on accept, "1" on decline.
 */
public interface IDevTAndC
{
	public void setCallback(ICallBack callback);

	public void show();
}
