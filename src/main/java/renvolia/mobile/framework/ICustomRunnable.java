package renvolia.mobile.framework;

/**
 * A task run periodically by a scheduler thread.
 */
public interface ICustomRunnable
{
	public void runTask();

	// run by the scheduler thread thrdId
	public void runTask(long thrdId);

	// id of the scheduler thread that runs this task
	public long getSchdeulerThrdId();
}
