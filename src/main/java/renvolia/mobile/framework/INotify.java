package renvolia.mobile.framework;

/**
 * Receives the reply of an asynchronous request.
 */
public interface INotify
{
	public void Notify(ExecutionContext context, Response resp);
}
