package app.android.tuxmapa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.Menu;

import com.android.internal.view.menu.MenuBuilder;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Helpers of the tests: the options menu as the platform builds it, and waits for background tasks. */
public class Apoyo
{
	public static Menu menu(Activity activity)
	{
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
	public static void esperar(BooleanSupplier condicion)
	{
		long fin = System.currentTimeMillis() + 15000;
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean())
				return;
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		} while (System.currentTimeMillis() < fin);
		throw new AssertionError("no se cumplio a tiempo");
	}

	/** Geocoder with results shared by every instance (Robolectric's keeps them per instance). */
	@Implements(Geocoder.class)
	public static class GeocoderFijo
	{
		public static List<Address> direcciones;

		@Implementation
		protected static boolean isPresent()
		{
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException
		{
			if (direcciones == null)
				throw new IOException("sin red");
			return direcciones;
		}
	}
}
