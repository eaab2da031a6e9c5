package renvolia.mobile.framework;

/**
 * Callback of dialogs and screens (confirmations, terms and conditions, permissions, screen show).
 */
public interface ICallBack
{
	public void Call(CallContext context, Object result);
}
