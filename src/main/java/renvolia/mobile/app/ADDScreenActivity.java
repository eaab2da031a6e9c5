/*
 * Hosts one application screen as an Android activity, taking its ADDMainScreen from a static map
 * keyed by the "id" intent extra and putting it back there when instance state is saved. Lifecycle
 * callbacks keep the framework in step: resume marks the screen's layout active and makes this the
 * static current activity, which the static progress helpers then use. Back presses check for
 * unsaved composites and ask for confirmation, then close the screen, or end the process on the
 * home layout. Configuration changes and the options menu walk the layout cells and act on each
 * composite by its type.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.ADDMenu;
import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.AdView;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ADDScreenActivity extends Activity 
{

	/**
	 * Screen taken from the static map in onCreate; when null, most callbacks return early.
	 */
	ADDMainScreen _screen = null;
	/**
	 * Activity most recently resumed; showProgress and stopProgress act on it, and the back-press
	 * confirmation callback re-sends the key to it.
	 */
	public static ADDScreenActivity _currentActivity = null;
	ProgressDialog _progressdialog;
	private List<View> RemovableViewslist = new ArrayList<View>();
	public Dialog _dlg;
	/**
	 * Nesting depth of showProgress calls, so the dialog is shown and dismissed only once across
	 * overlapping requests.
	 */
	int _progresscounter;
	/**
	 * Key this screen was taken from, used again in onSaveInstanceState to put the screen back.
	 */
	int _index;

	public void setCurrentDialog(Dialog dlg)
	{
		_dlg = dlg;
	}

	/**
	 * Removing the dialog makes the next showDialog with this id call onCreateDialog again, so a
	 * newly set _dlg is picked up.
	 */
	public void endDialog(int id)
	{
		this.removeDialog(id);
	}
	private BroadcastReceiver _SDCardStateChangeLstnrAdded = null;
	private BroadcastReceiver _SDCardStateChangeLstnrRemoved = null;	
	@Override
	protected void onDestroy() 
	{
		// Receivers are the ones registered in onCreate; both are null if onCreate finished early
		// because no screen was found.
		ADDUtil.unRegisterSDCardStateChangeListener(this, _SDCardStateChangeLstnrAdded);
		ADDUtil.unRegisterSDCardStateChangeListener(this, _SDCardStateChangeLstnrRemoved);		
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returned at the end; replaced by the superclass result for any key other than an initial
		// back press.
		boolean isRenvoliaBackPress = true;
		boolean breakApp = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) 
		{
			// With no layout manager or no home layout there is nothing to go back to, so the
			// process ends at once.
			if( Application.getTheLM() == null || Application.getTheLM().getHomeLayoutId() == 0 )
			{
				ADDUtil.updateUsage(false);
				android.os.Process.killProcess(android.os.Process.myPid());
				return true;
			}
			if( _screen == null ) return false;
			ADDContainer container = get_screen().getADDContainer();
			final Vector layoutCells = container.getLayout().getLayoutCells(); 
			boolean isComponentDirty = false;
			int dirtyCellIndex = 0;
			// When several cells are dirty, the loop keeps the last index, and that composite
			// anchors the confirmation dialog.
			if(Application.getTheLM().getActiveLayout().getLookForDirtyComposites())
			{
				for (int index = 0; index < layoutCells.size(); index++) 
				{
					if((((LayoutCell) layoutCells.elementAt(index)).getComposite()!= null) && ((LayoutCell) layoutCells.elementAt(index)).getComposite().getDevComposite().isDirty()) 
					{
						dirtyCellIndex = index;
						isComponentDirty = true;
					}
				}
			}

			// The back press is consumed here; closing waits for the user's answer.
			if (isComponentDirty) 
			{
				Composite comp = ((LayoutCell) layoutCells.elementAt(dirtyCellIndex)).getComposite();
				ICallBack confCB = new ICallBack() 
				{
					@Override
					public void Call(CallContext context, Object data) 
					{
						// Any answer other than CANCEL clears every dirty flag and replays the
						// same key, so the second pass skips this branch and closes the screen.
						if (Constants.ConfirmationResponse.CANCEL == (Integer) data) 
						{
							return;
						} 
						else 
						{
							for (int index = 0; index < layoutCells.size(); index++) 
							{
								Composite composite = ((LayoutCell) layoutCells.elementAt(index)).getComposite();								
								if(composite != null)
									composite.getDevComposite().setDirty(false);
							}
							ADDScreenActivity._currentActivity.onKeyDown(keyCode, event);
						}
					}
				};
				IDevConfirmation conf = Application.getTheApp().GetDeviceFactory().GetConfirmation();
				// Always non-null here, because a cell only counts as dirty when its composite is
				// non-null.
				if (comp != null) 
				{
					conf.show("This action will ignore all the changes made. Do you want to continue?",
							Constants.Dialog.OKCANCEL, confCB, comp
							.getDevComposite());
				}
				return true;
			}
			else
			{
				// Every layout except the client login refreshes the sync control, enabling it
				// only while no sync is running.
				if(Constants.Layout.LAYOUT_BB_CLIENT_LOGIN != get_screen().getADDContainer().getLayout().getId())
					Application.getTheLM().getActiveLayout().getContainer().showSync(!Application.getTheVM().isSyncInProgress());
			}
			// Back on the home layout exits the application
			if ((Application.getTheLM().getHomeLayoutId() == get_screen().getADDContainer().getLayout().getDAOLayout().Id || Application.getTheLM().getHomeLayoutId() == 0) && (Application.getTheLM().getActiveLayout().getId() == Application.getTheLM().getHomeLayoutId() || Application.getTheLM().getHomeLayoutId() == 0))
			{
				isRenvoliaBackPress = true;
				ADDUtil.updateUsage(false);
				final ActivityManager activityManager = (ActivityManager) _currentActivity.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
				// The kill is deferred through breakApp so that finish and the stack update below
				// still run first.
				activityManager.restartPackage(_currentActivity.getApplicationContext().getPackageName());
				breakApp = true;
			}
		}
		else if (( keyCode == KeyEvent.KEYCODE_BACK ) && ( event.getRepeatCount() > 0 )) 
		{
			event.getRepeatCount();
		}

		// An initial back press always finishes this activity and pops the framework's layout
		// stack; repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) 
		{
			BackPressed();
			Application.getTheLM().manageStackForClose(null);
		}
		else
			isRenvoliaBackPress =  super.onKeyDown(keyCode, event);

		if(breakApp)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
			Application.getTheApp().killProcess();
		}
		return isRenvoliaBackPress;
	}

	public void BackPressed() 
	{
		super.finish();
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{

	}

	/**
	 * Ids 0 and 1 get a dismiss handler that removes the dialog again; OKCANCEL reuses _dlg
	 * without it, and PROGRESS uses the activity's own progress dialog.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) 
	{
		DialogInterface.OnDismissListener dismissHandler = new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				endDialog(id);
			}
		};
		Dialog dialog;
		switch (id) 
		{
		case 0:
		case 1:
			_dlg.setOnDismissListener(dismissHandler);
			dialog = _dlg;
			break;

		case Constants.Dialog.OKCANCEL:
			dialog = _dlg;
			break;

		case Constants.Dialog.PROGRESS:
			dialog = _progressdialog;
			break;

		default:
			dialog = null;
		}		
		return dialog;
	}

	/**
	 * For example, two calls raise the counter to 2 but show the dialog only on the first; nothing
	 * happens before onCreate has built the dialog.
	 */
	public static void showProgress() 
	{
		if(null == _currentActivity || _currentActivity._progressdialog == null)
			return;
		Trace.WriteInfo("Progress", String.format("showProgress %d", _currentActivity._progresscounter));
		_currentActivity._progresscounter++;
		if( _currentActivity._progresscounter == 1 )
		{
			_currentActivity._progressdialog.setMessage("Loading...");
			_currentActivity._progressdialog.setIndeterminate(true);
			_currentActivity._progressdialog.setCancelable(false);
			_currentActivity.showDialog(Constants.Dialog.PROGRESS);
		}
	}

	public static void stopProgress() 
	{
		if(null == _currentActivity || _currentActivity._progressdialog == null)
			return;		
		Trace.WriteInfo("Progress", String.format("stopProgress %d", _currentActivity._progresscounter));
		// Dismisses only when the last outstanding request ends; two calls from 2 dismiss on the
		// second, and the counter never drops below zero.
		if( _currentActivity._progresscounter == 1 )
		{
			Trace.WriteInfo("Progress", "Dismissing");
			_currentActivity._progressdialog.dismiss();
		}
		if( _currentActivity._progresscounter > 0 )
			_currentActivity._progresscounter--;
	}

	public void onCreateHome(Bundle savedInstanceState) 
	{


		// The theme must be set before super.onCreate to take effect.
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		Bundle extras = getIntent().getExtras(); 
		int index = 0;

		if (extras != null) 
		{
			index = extras.getInt("id");
			_index = index;
		}

		// The screen is removed from the map, so each stored screen is bound to one activity
		// instance.
		_screen = (ADDMainScreen) ADDMainScreen.remove(index);

		if (_screen == null) 
		{
			// super.onCreate is still required before finish, even though this activity shows
			// nothing.
			super.onCreate(savedInstanceState);
			finish();
			return;
		} 
		else 
			Trace.WriteInfo("ADDScreenActivity.OnCreate", "Recovering activity state for" + Integer.toString(index));

		// Grid menus use the no-title theme, set before super.onCreate like in onCreateHome.
		if(_screen.HasCompositeType(Constants.CompositeType.MENU, Constants.MenuStyle.GRID))
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		super.onCreate(savedInstanceState);
		_SDCardStateChangeLstnrAdded = ADDUtil.regSDCardStateChangeLstnrAdded(this);
		_SDCardStateChangeLstnrRemoved = ADDUtil.regSDCardStateChangeLstnrRemoved(this);
		
		get_screen().setScreenActivity(this);
		// The progress dialog must exist before the show callback runs, as the static progress
		// helpers skip a null dialog.
		_progressdialog=new ProgressDialog(this);
		_screen._showCallback.Call(null, null);
		// Counted against the app's create requests in onPause to tell whether a pending activity
		// has arrived.
		ADDApp.addActCreates(1);
		
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);

		if (_screen != null) 
		{
			// Puts the screen back under the same key so a recreated activity started with this id
			// can take it again.
			ADDMainScreen.put(_index, _screen);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// The framework is told first, then the header and every cell are redrawn for the new size
		// or orientation.
		if (newConfig != null) 
		{
			super.onConfigurationChanged(newConfig);
		} 
		try
		{
			ADDContainer container = get_screen().getADDContainer();
			container.redrawHeader();
			if(container.getLayout() !=null)
			{
				Vector layouts = container.getLayout().getLayoutCells();
				Composite compToRedraw;
				for(int cnt =0; cnt < layouts.size(); cnt++)
				{
					// Each cell has its own try, so one failing composite, including a cell with
					// no composite, does not stop the redraw of the rest.
					try
					{
						compToRedraw = ((LayoutCell)layouts.elementAt(cnt)).getComposite();
						if(compToRedraw.getCompositeType() == Constants.CompositeType.TABLEVIEW)
						{
							ADDTable table = (ADDTable)compToRedraw.getDevComposite();
							table.reDrawFilterOptions();
							// Records the table on the main panel for a later redraw.
							container._mainpanel._compToRedraw = table;
						}
						else if(compToRedraw.getCompositeType() == Constants.CompositeType.MENU)
						{
							Menu menu = (Menu) compToRedraw;
							menu.Refresh(null);
						}
						else if(compToRedraw.getCompositeType() == Constants.CompositeType.FORMVIEW || compToRedraw.getCompositeType() == Constants.CompositeType.LOGIN )
						{
							ADDComposite compositeToRedraw = (ADDComposite)compToRedraw.getDevComposite();
							compositeToRedraw.ReDrawComposites();

							compositeToRedraw.redrawActions();

						}
						else if(compToRedraw.getCompositeType() == Constants.CompositeType.AD)
						{
							AdView adView = (AdView) compToRedraw;
							adView.Refresh(null);
						}
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
						RenvoliaException.InnerException(e);						
					}
				}
			}
		} 
		catch (Exception e) 
		{
			RenvoliaException.InnerException(e);
		}
	}

	public void show() 
	{

		// Content comes from the screen's view group, and its layout becomes the framework's
		// active layout.
		setContentView(_screen.getVG());

		Layout activeLayout = _screen.getADDContainer().getLayout();
		Application.getTheLM().setActiveLayout(activeLayout);

		// Keeps the soft keyboard hidden on entry and pans the window rather than resizing it when
		// input appears.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	void refresh()
	{
		try 
		{
			if (_screen == null) {
				return;
			}
			Layout currentLayout = _screen.getADDContainer().getLayout();

			// Exceptions are logged by message only and the screen stays as it was.
			Application.getTheLM().refreshLayout(currentLayout);
		} 

		catch (Exception e) 
		{
			Trace.WriteInfo("ADDScreenActivity.refresh", e.getMessage());
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		ADDApp.getTheApp().setADDScreenActivity(this);
		if(!ADDApp.isActVisible())
			ADDApp.getTheApp().setActVisible(true);
		if(ADDApp.isUserNavigating())
			ADDApp.getTheApp().setUserNavigating(false);
		try
		{
			// If resuming the device factory fails, the app is pointed at this activity instead.
			ADDApp.getTheApp().GetDeviceFactory().Resume();
		}
		catch(Exception e)
		{
			Log.e("ERRRROR", "Exception");
			try
			{
				Log.e("onResume", "Relaunching");
				ADDApp.getTheApp().setActivity(this);
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
			}
		}
		if (_screen == null) 
		{
			Trace.WriteInfo("ADDScreenActivity.OnResume", "Screen is null");
			return;
		}

		Layout activeLayout = _screen.getADDContainer().getLayout();
		Application.getTheLM().setActiveLayout(activeLayout);

		refresh();	
		// A progress dialog left showing on another activity is dismissed and its counter reset,
		// as it could no longer be closed through the static helpers.
		if (_currentActivity != null && _currentActivity._progressdialog != null && _currentActivity._progressdialog.isShowing() && _currentActivity != this )
		{			
			_currentActivity._progressdialog.dismiss();
			_currentActivity._progresscounter = 0;
		}		
		// From here on the static progress helpers and back-press replay target this activity.
		_currentActivity = this;
		_screen.setScreenActivity(this);
	}
	/**
	 * Views queued here are removed from the window manager in onStop.
	 */
	public void setViewsToBeRemoved(View viewToRemove)
	{
		RemovableViewslist.add(viewToRemove);
	}


	@Override
	protected void onPause() 
	{
		super.onPause();
		// Visibility is cleared only once every requested activity creation has happened and no
		// navigation is pending, so a pause caused by opening the next screen keeps the app marked
		// visible.
		if(ADDApp.getActCreateRequests() == ADDApp.getActCreates() && !ADDApp.isUserNavigating())
			ADDApp.getTheApp().setActVisible(false);
	}


	@Override
	public void onStop()
	{
		super.onStop();

		// Volatile layouts are not kept in the background; leaving them finishes the activity.
		if ( null != get_screen() && get_screen().getADDContainer().getLayout().getDAOLayout().IsVolatile == 1)
			finish();
		try
		{
			if(_dlg != null)
				if(_dlg.isShowing())
					_dlg.dismiss();
			WindowManager wm  = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			// Removes queued views one at a time until the list is empty, so none are removed
			// twice.
			while(!RemovableViewslist.isEmpty())
				wm.removeView(RemovableViewslist.remove(0));
		}
		catch(Exception e)
		{
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}

	}
	ADDMenu _optMenu;
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) 
	{
		// The menu is still reported as created even when there is no screen.
		if( _screen == null ) return true;
		ADDContainer container = _screen.getADDContainer();
		try 
		{
			if (container.getLayout() != null) 
			{
				Vector layouts = container.getLayout().getLayoutCells();
				for (int cnt = 0; cnt < layouts.size(); cnt++) 
				{
					LayoutCell layoutCell = (LayoutCell) layouts
					.elementAt(cnt);
					Composite compToRedraw = layoutCell.getComposite();
					if (null != compToRedraw) 
					{
						if (compToRedraw.getCompositeType() == Constants.CompositeType.MENU) 
						{
							Menu menuComp = (Menu) compToRedraw;
							// Keeps the menu composite found last, which onOptionsItemSelected
							// then uses to dispatch the selection.
							_optMenu = ((ADDMenu) menuComp.getDevMenu());
								
							if (_optMenu != null) 
							{
								Vector actionItems = _optMenu.GetContextMenuItems();
								for( int x = 0; x < actionItems.size(); x++ )
								{
									MenuCellItem item = (MenuCellItem)actionItems.elementAt(x);
									// Item ids are parsed from the item data; a non-numeric value
									// throws, is caught below and leaves the remaining items
									// unadded.
									MenuItem added = menu.add(0, Integer.parseInt(item._itemData), item._cellOrder, item._itemName);
									if(item._image != null && item._image.length() > 0)
									{
										// Only a positive resource id is taken as an icon, so an
										// image with no matching resource shows text only.
										if( ADDUtil.getResource(item._image) > 0)
											added.setIcon(ADDUtil.getResource(item._image));
									}
								}
							}
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			Trace.WriteInfo("ADDScreenAcitivity.onCreateOptionsMenu", e.getMessage());
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if( _optMenu != null )
		{
			// Converts the numeric id back to the string form parsed in onCreateOptionsMenu.
			_optMenu.onContextMenuClick(Integer.toString(item.getItemId()));
			return true;
		}
		return false;
	}

	public void showPreviousScreen() 
	{
		// Sends a synthetic back key through onKeyDown so that the dirty check, sync refresh and
		// stack handling all apply.
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK));
	}

	public ADDMainScreen get_screen() 
	{
		return _screen;
	}
	
	/**
	 * Run once the camera permission is granted; set by callers before the request is made.
	 */
	private ICallBack _permissionCallBack = null;
	public void setPermissionCallBack(ICallBack cb)
	{
		_permissionCallBack = cb;
	}	
	   @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.PermissionCode.PERMISSION_CAMERA_SCAN:
            {
                // An empty result array, as from an interrupted request, counts as a denial and
                // shows the toast; only a grant runs the callback.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) 
                {               	
                	Toast.makeText(this, "This app requires permission to access the Camera for this function. Please grant access by navigating to Settings>App>Permissions.", Toast.LENGTH_LONG).show();
                }
                else
                {
                	if(_permissionCallBack != null)
                		_permissionCallBack.Call(null, null);
                }
            }
        }
    }	
}
