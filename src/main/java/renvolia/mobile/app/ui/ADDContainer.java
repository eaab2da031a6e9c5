package renvolia.mobile.app.ui;

import android.os.Looper;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.serialization.DAOLayout;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

/**
 * The screen of a layout: the main panel (type 0) gives the frame (header, layout title bar,
 * body, ads strip, footer); the composites' panels go into its body and ads strip.
 */
public class ADDContainer implements IDevContainer
{
	public ADDMainScreen screen;
	public ADDPanel _mainpanel = null;
	Layout _layout;

	public ADDContainer(Layout layout)
	{
		_layout = layout;
		screen = new ADDMainScreen(this);
	}

	public Layout getLayout()
	{
		return _layout;
	}

	public ADDPanel getmainpanel()
	{
		return _mainpanel;
	}

	/**
	 * Builds the frame once the screen activity exists: header picture (and the bell when the user
	 * has notifications), layout title bar with the home and sync buttons, footer. The title is
	 * set first, because the title bar takes it as its first child.
	 */
	public void createFrame()
	{
		_mainpanel = new ADDPanel(0, this);
		DAOLayout daoLayout = _layout.getDAOLayout();
		_mainpanel.setTitle(getTitle(), getHeaderImage());
		_mainpanel.setLytTitle(getTitle());
		_mainpanel.setFooter(Constants.GlobalConfig._Appfooter, null);
		int homeId = Application.getHomeLayoutId();
		if (daoLayout.Id != Constants.Layout.LAYOUT_BB_CLIENT_LOGIN)
		{
			if (homeId != 0 && daoLayout.Id != homeId)
				_mainpanel.showHome(true, null);
			_mainpanel.showSync(!Application.getTheVM().isSyncInProgress(), null);
			if (Application.getTheNM().hasNotifications())
				_mainpanel.showNotification(true, Application.getTheNM().getNotificationImage());
		}
	}

	// the layout's header title, else its name
	String getTitle()
	{
		DAOLayout daoLayout = _layout.getDAOLayout();
		if (daoLayout.Header != null && daoLayout.Header.Title != null && daoLayout.Header.Title.length() > 0)
			return daoLayout.Header.Title;
		return (daoLayout.Name != null) ? daoLayout.Name : "";
	}

	// the bundled header picture, shown when there is no ad picture
	String getHeaderImage()
	{
		DAOLayout daoLayout = _layout.getDAOLayout();
		if (daoLayout.Header != null && daoLayout.Header.Image != null && daoLayout.Header.Image.length() > 0)
			return daoLayout.Header.Image;
		return "header.png";
	}

	/**
	 * A composite's panel goes into the body.
	 */
	public void addPanel(ADDPanel panel)
	{
		_mainpanel.add(panel.getRootFieldManager());
	}

	/**
	 * The ad composite's panel goes into the ads strip and shows the current ad's picture.
	 */
	public void addAdsPanel(ADDPanel panel)
	{
		panel.setTitle("", getHeaderImage());
		_mainpanel.addAds(panel.getRootFieldManager());
	}

	/**
	 * After a rotation: the header picture is chosen again for the new screen width.
	 */
	public void redrawHeader()
	{
		_mainpanel.setTitle(getTitle(), getHeaderImage());
	}

	/**
	 * true: the sync button; false: the sync-in-progress spinner. Runs on the UI thread.
	 */
	public void showSync(boolean show)
	{
		if (_mainpanel != null)
			_mainpanel.showSync(show);
	}

	public void showNotification(final boolean show, final String iconName)
	{
		if (_mainpanel == null)
			return;
		Runnable task = new Runnable()
		{
			public void run()
			{
				_mainpanel.showNotification(show, iconName);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			task.run();
		else
			ADDApp.getTheApp().Enqueue(task);
	}

	public void endDialog(int id)
	{
		if (screen.getScreenActivity() != null)
			screen.getScreenActivity().endDialog(id);
	}
}
