// Stand-in for the Android support library's SearchView: the platform SearchView, which also gives
// it OnQueryTextListener, setOnQueryTextListener and clearFocus.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView
{
	public SearchView(Context context)
	{
		super(context);
	}
}
