package renvolia.mobile.framework;

/**
 * A job run by the thread manager; its Response goes to the job's INotify.
 */
public interface IRunnable
{
	public Response Run();
}
