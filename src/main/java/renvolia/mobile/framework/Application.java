package renvolia.mobile.framework;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/**
 * The one application object (ADDApp extends it and is named in the manifest). It holds the
 * framework's managers and the session state, runs the start-up and the sync scheduler, and
 * hands work to the UI thread.
 */
public abstract class Application extends android.app.Application {

	private static Application _theApp = null;
	private static LayoutMgr _theLM = null;
	private static VersionMgr _theVM = null;
	private static AdMgr _theAM = null;
	private static NotifyMgr _theNM = null;
	private static ConfigMgr _theConfigMgr = null;
	private static OfflineHelper _theOfflineHelper = null;

	// session state, set by device registration and log-in
	private static String _userToken = null;
	private static int _userId = 0;
	private static int _homeLayoutId = 0;
	private static boolean _autoSyncEnabled = true;

	private static Timer _scheduler = null;
	private static Object _schedulerLock = new Object();

	private Activity _activity = null;
	private Handler _uiHandler = new Handler(Looper.getMainLooper());

	public Application() {
		_theApp = this;
	}

	/**
	 * The device side of the framework (ADDApp returns its ADDFactory).
	 */
	public abstract IDevFactory GetDeviceFactory();

	/**
	 * Starts the framework; called by the launcher activity after setActivity. Ends in finishStart(),
	 * which shows the log-in layout (Login logs in by itself when credentials are stored).
	 */
	public void Start() {
		// a fresh run: no session and no scheduler left from an earlier one
		stopSchedulers();
		_userToken = null;
		_userId = 0;
		_homeLayoutId = 0;
		_autoSyncEnabled = true;
		ServiceHelper.init();
		StoreMgr._devStore = GetDeviceFactory().GetStore();
		_theConfigMgr = new ConfigMgr();
		_theLM = new LayoutMgr();
		Constants.GlobalConfig.Init();
		_theOfflineHelper = new OfflineHelper();
		loadSectionSQL();
		_theNM = new NotifyMgr();
		_theNM.init();
		_theAM = new AdMgr();
		_theAM.Init();
		_theVM = new VersionMgr();
		// checks the stored layout versions with the server, then calls finishStart()
		_theVM.getModifiedObjects();
	}

	/**
	 * The section SQL of the indexed lists, kept with their local filters (FilterStore
	 * cSectionSQL and cSectionWhereSQL), for OfflineHelper.
	 */
	static void loadSectionSQL() {
		DAOInstanceData rows = StoreMgr.FilterResultStore.GetRowsForRawSQL(
				"SELECT cid, cSectionSQL, cSectionWhereSQL FROM FilterStore WHERE cSectionSQL IS NOT NULL", null);
		for (int i = 0; rows.RecordList != null && i < rows.RecordList.size(); i++) {
			java.util.Vector cells = rows.RecordList.elementAt(i).DataList;
			int filterId = Integer.parseInt(((DAOPropertyData)cells.elementAt(0)).Value);
			_theOfflineHelper.setSectionSQL(filterId, ((DAOPropertyData)cells.elementAt(1)).Value);
			_theOfflineHelper.setSectionWhereSQL(filterId, ((DAOPropertyData)cells.elementAt(2)).Value);
		}
	}

	/**
	 * Second half of the start: registers the device and opens the log-in layout.
	 */
	public static void finishStart() {
		_theVM.registerDevice();
		try {
			_theLM.Load(Constants.Layout.LAYOUT_BB_CLIENT_LOGIN, null);
		}
		catch (RenvoliaException ex) {
			RenvoliaException.InnerException(ex);
		}
	}

	/**
	 * The device has a user id: periodic sync can run.
	 */
	public static void didRegister() {
		startSchedulers();
	}

	/**
	 * Log-in succeeded: open the home layout, ask for the user's notifications (the bell) and
	 * start periodic sync.
	 */
	public static void didLogin() {
		try {
			_theLM.Load(_homeLayoutId, null);
		}
		catch (RenvoliaException ex) {
			RenvoliaException.InnerException(ex);
		}
		_theNM.refresh();
		startSchedulers();
	}

	/**
	 * A sync of changed objects finished.
	 */
	public static void didSyncData() {
		Trace.WriteInfo("Application", "data sync finished");
	}

	public static Application getTheApp() {
		return _theApp;
	}

	public static LayoutMgr getTheLM() {
		return _theLM;
	}

	public static VersionMgr getTheVM() {
		return _theVM;
	}

	public static AdMgr getTheAM() {
		return _theAM;
	}

	public static NotifyMgr getTheNM() {
		return _theNM;
	}

	public static ConfigMgr getTheConfigMgr() {
		return _theConfigMgr;
	}

	public static OfflineHelper getTheOfflineHelper() {
		return _theOfflineHelper;
	}

	public static String getUserToken() {
		return _userToken;
	}

	public static void setUserToken(String token) {
		_userToken = token;
	}

	/**
	 * The user id (> 0 once the device is registered or the user logged in). Not named getUserId:
	 * that name is taken by an instance method of android.content.ContextWrapper.
	 */
	public static int getUserID() {
		return _userId;
	}

	public static void setUserId(int userId) {
		_userId = userId;
	}

	public static void setAttendeeType(String attendeeType) {
		_theConfigMgr.setValue(Constants.ConfigId.CONFIG_ID_ATTENDEETYPE, attendeeType);
	}

	public static int getHomeLayoutId() {
		return _homeLayoutId;
	}

	public static void setHomeLayoutId(int layoutId) {
		_homeLayoutId = layoutId;
	}

	public static boolean isAutoSyncEnabled() {
		return _autoSyncEnabled;
	}

	public static void setAutoSyncEnabled(boolean enabled) {
		_autoSyncEnabled = enabled;
	}

	/**
	 * Whether the user works connected (config 11; anything but "0").
	 */
	public static boolean WorkConnected() {
		return !"0".equals(_theConfigMgr.getValue(Constants.ConfigId.CONFIG_ID_OFFLINE_MODE));
	}

	/**
	 * Whether a filter may run on the local store: offline use is allowed (global config 2060 not
	 * 0) and the filter is not in the online-filters list (2063/2064, comma separated).
	 */
	public static boolean AllowOffline(String filterId) {
		if (Constants.GlobalConfig.GetMCAllowOffline() == 0)
			return false;
		String online = Constants.GlobalConfig.GetMCOnlineFilters();
		if (online == null)
			return true;
		online = "," + online.replace(" ", "") + ",";
		return online.indexOf("," + filterId + ",") < 0;
	}

	/**
	 * Runs the version manager's sync check every Constants.Global.SchedulerRunIntervalmsec;
	 * the check itself decides per object type whether its interval has passed.
	 */
	static void startSchedulers() {
		synchronized (_schedulerLock) {
			if (_scheduler != null)
				return;
			_scheduler = new Timer("sync scheduler", true);
			_scheduler.schedule(new TimerTask() {
				public void run() {
					try {
						_theVM.runTask(Thread.currentThread().getId());
					}
					catch (Exception ex) {
						RenvoliaException.InnerException(ex);
					}
				}
			}, Constants.Global.SchedulerInitialRunmsec, Constants.Global.SchedulerRunIntervalmsec);
		}
	}

	static void stopSchedulers() {
		synchronized (_schedulerLock) {
			if (_scheduler != null)
				_scheduler.cancel();
			_scheduler = null;
		}
	}

	/**
	 * Restarts the running scheduler (after the sync interval changed).
	 */
	public static void resetSchedulers() {
		synchronized (_schedulerLock) {
			if (_scheduler == null)
				return;
			stopSchedulers();
			startSchedulers();
		}
	}

	public ADDInfo getDeviceInfo() {
		return ADDInfo.get();
	}

	/**
	 * Network state, combined with the user's choice to work offline (config 11).
	 */
	public IDevUtil.ConnectStatus isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return new IDevUtil.ConnectStatus(false, "No network connection is available. Please try again when the device is connected.");
		if (!WorkConnected())
			return new IDevUtil.ConnectStatus(false, "You are working offline. Choose 'Work connected' in the settings to connect.");
		return new IDevUtil.ConnectStatus(true, "");
	}

	/**
	 * Runs the task later on the UI thread.
	 */
	public void Enqueue(Runnable task) {
		_uiHandler.post(task);
	}

	/**
	 * Runs the task on the UI thread and returns when it has run.
	 */
	public void EnqueueAndWait(final Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
			return;
		}
		final boolean[] done = new boolean[1];
		_uiHandler.post(new Runnable() {
			public void run() {
				try {
					task.run();
				}
				finally {
					synchronized (done) {
						done[0] = true;
						done.notifyAll();
					}
				}
			}
		});
		synchronized (done) {
			while (!done[0]) {
				try {
					done.wait();
				}
				catch (InterruptedException ex) {
					return;
				}
			}
		}
	}

	private void runOnUi(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper())
			task.run();
		else
			Enqueue(task);
	}

	public void showProgress() {
		runOnUi(new Runnable() {
			public void run() {
				ADDScreenActivity.showProgress();
			}
		});
	}

	public void hideProgress() {
		runOnUi(new Runnable() {
			public void run() {
				ADDScreenActivity.stopProgress();
			}
		});
	}

	/**
	 * Ends the app: stops the scheduler, closes the current activity and the process.
	 */
	public void killProcess() {
		stopSchedulers();
		if (_activity != null)
			_activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The screen in front (the device factory's Resume sets it to each resumed screen).
	 */
	public Activity getCurrentScreen() {
		return _activity;
	}

	public Activity getActivity() {
		return _activity;
	}

	public void setActivity(Activity activity) {
		_activity = activity;
	}
}
