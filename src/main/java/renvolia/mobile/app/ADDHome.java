package renvolia.mobile.app;

import android.os.Bundle;

/**
 * The launcher: a home activity through ADDScreenActivity.onCreateHome. It hands the app its
 * activity and starts the framework, which opens the log-in layout as the next screen.
 */
public class ADDHome extends ADDScreenActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		onCreateHome(savedInstanceState);
		ADDApp.getTheApp().setActivity(this);
		ADDApp.getTheApp().Start();
	}
}
