// Stand-in for the Android support library's NavUtils: hands Up on to the platform Activity.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils
{
	public static void navigateUpFromSameTask(Activity activity)
	{
		// The support library throws IllegalArgumentException when the activity names no parent;
		// this stub does not check.
		Intent up = activity.getParentActivityIntent();
		if (!activity.navigateUpTo(up))
		{
			// A host that keeps no task answers false: open the parent and leave, as older
			// platforms do.
			activity.startActivity(up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			activity.finish();
		}
	}
}
