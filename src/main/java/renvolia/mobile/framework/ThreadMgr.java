package renvolia.mobile.framework;

/**
 * Runs work off the UI thread.
 */
public class ThreadMgr {

	/**
	 * Runs task.Run() on a new thread. When showProgress is true the progress dialog is shown
	 * until the task ends. When notify is given, it receives the task's Response on the UI thread
	 * with an ExecutionContext holding cookie (an error Response when the task threw).
	 */
	public static void Execute(final boolean showProgress, final Cookie cookie, final INotify notify, final IRunnable task) {
		if (showProgress)
			Application.getTheApp().showProgress();
		Thread worker = new Thread(new Runnable() {
			public void run() {
				Response resp = null;
				try {
					resp = task.Run();
				}
				catch (Exception ex) {
					RenvoliaException.InnerException(ex);
					resp = new Response(new ErrorObject(renvolia.mobile.framework.Error.ERROR_GENERAL, ex.toString()), null);
				}
				if (!showProgress && notify == null)
					return;
				final Response reply = resp;
				Application.getTheApp().Enqueue(new Runnable() {
					public void run() {
						if (showProgress)
							Application.getTheApp().hideProgress();
						if (notify != null)
							notify.Notify(new ExecutionContext(cookie, notify), reply);
					}
				});
			}
		});
		worker.start();
	}
}
