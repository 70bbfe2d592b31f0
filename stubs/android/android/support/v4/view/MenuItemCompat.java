// Stand-in for the Android support library's MenuItemCompat: hands each call on to the MenuItem.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat
{
	public static View getActionView(MenuItem item)
	{
		return item.getActionView();
	}

	public static MenuItem setActionView(MenuItem item, int resId)
	{
		return item.setActionView(resId);
	}

	public static boolean expandActionView(MenuItem item)
	{
		return item.expandActionView();
	}

	public static boolean collapseActionView(MenuItem item)
	{
		return item.collapseActionView();
	}
}
