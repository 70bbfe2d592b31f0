// Stand-in for the Android support library's ActionBarActivity: a platform Activity whose support
// calls go to the platform action bar, action mode and fragment manager.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.view.ActionMode;

public class ActionBarActivity extends Activity
{
	/**
	 * Never null here, unlike the support library, which gives null when the activity has no
	 * action bar.
	 */
	public ActionBar getSupportActionBar()
	{
		return new ActionBar(getActionBar());
	}

	public FragmentManager getSupportFragmentManager()
	{
		return getFragmentManager();
	}

	public ActionMode startSupportActionMode(ActionMode.Callback callback)
	{
		ActionMode mode = new ActionMode(callback);
		return mode.iniciar(this) ? mode : null;
	}
}
