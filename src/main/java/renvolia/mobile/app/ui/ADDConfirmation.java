package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Toast;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.composite.IDevConfirmation;

/**
 * Confirmation dialogs and status messages.
 */
public class ADDConfirmation implements IDevConfirmation
{
	/**
	 * Shows msg in an AlertDialog on the owner's screen. Mode 6 (Constants.Dialog.OK) has only
	 * OK; other modes ask OK/Cancel (Yes/No for ConfirmationMode.YESNO). The callback gets
	 * Integer 0 (OK) or 1 (Cancel).
	 */
	public void show(final String msg, final int mode, final ICallBack cb, final Object owner)
	{
		runOnUi(new Runnable()
		{
			public void run()
			{
				showDialog(msg, mode, cb, getOwnerActivity(owner));
			}
		});
	}

	Activity getOwnerActivity(Object owner)
	{
		Activity activity = null;
		if (owner instanceof ADDComposite)
			activity = ((ADDComposite) owner)._activity;
		else if (owner instanceof ADDContainer)
			activity = ((ADDContainer) owner).screen.getScreenActivity();
		if (activity == null || activity.isFinishing())
			activity = ADDApp.getTheApp().getCurrentScreen();
		return activity;
	}

	void showDialog(String msg, int mode, final ICallBack cb, Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg);
		builder.setCancelable(false);
		String okText = "OK";
		String cancelText = "Cancel";
		if (mode == Constants.ConfirmationMode.YESNO)
		{
			okText = "Yes";
			cancelText = "No";
		}
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (cb != null)
					cb.Call(null, Integer.valueOf(Constants.ConfirmationResponse.OK));
			}
		});
		if (mode != Constants.Dialog.OK)
		{
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (cb != null)
						cb.Call(null, Integer.valueOf(Constants.ConfirmationResponse.CANCEL));
				}
			});
		}
		AlertDialog dlg = builder.create();
		if (activity instanceof ADDScreenActivity)
		{
			// dialog id 4 stays cached by the activity, so the old one is dropped first;
			// id 1 removes itself on dismiss
			ADDScreenActivity screen = (ADDScreenActivity) activity;
			int id = (mode == Constants.Dialog.OKCANCEL) ? Constants.Dialog.OKCANCEL : 1;
			screen.endDialog(id);
			screen.setCurrentDialog(dlg);
			screen.showDialog(id);
		}
		else
			dlg.show();
	}

	/**
	 * A short status message (a toast).
	 */
	public void showStatus(String msg)
	{
		showToast(msg);
	}

	/**
	 * The toast of showStatus, for static code; may be called from any thread.
	 */
	public static void showToast(final String msg)
	{
		runOnUi(new Runnable()
		{
			public void run()
			{
				Toast.makeText(ADDApp.getTheApp(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	static void runOnUi(Runnable task)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
			task.run();
		else
			ADDApp.getTheApp().Enqueue(task);
	}
}
