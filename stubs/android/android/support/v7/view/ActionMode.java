// Stand-in for the Android support library's ActionMode: wraps the platform action mode that
// Activity.startActionMode opens and hands its callbacks on.
package android.support.v7.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class ActionMode
{
	public interface Callback
	{
		boolean onCreateActionMode(ActionMode mode, Menu menu);

		boolean onPrepareActionMode(ActionMode mode, Menu menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem item);

		void onDestroyActionMode(ActionMode mode);
	}

	private final Callback callback;
	private android.view.ActionMode mode;

	public ActionMode(Callback callback)
	{
		this.callback = callback;
	}

	/**
	 * Google Maps' support ActionMode is abstract and comes only from startSupportActionMode; here
	 * it is built around the callback and opened through this method.
	 */
	public boolean iniciar(Activity activity)
	{
		return activity.startActionMode(new android.view.ActionMode.Callback()
		{
			@Override
			public boolean onCreateActionMode(android.view.ActionMode m, Menu menu)
			{
				mode = m;
				return callback.onCreateActionMode(ActionMode.this, menu);
			}

			@Override
			public boolean onPrepareActionMode(android.view.ActionMode m, Menu menu)
			{
				return callback.onPrepareActionMode(ActionMode.this, menu);
			}

			@Override
			public boolean onActionItemClicked(android.view.ActionMode m, MenuItem item)
			{
				return callback.onActionItemClicked(ActionMode.this, item);
			}

			@Override
			public void onDestroyActionMode(android.view.ActionMode m)
			{
				callback.onDestroyActionMode(ActionMode.this);
			}
		}) != null;
	}

	public MenuInflater getMenuInflater()
	{
		return mode.getMenuInflater();
	}

	public void setTitle(CharSequence title)
	{
		mode.setTitle(title);
	}

	public void finish()
	{
		mode.finish();
	}
}
