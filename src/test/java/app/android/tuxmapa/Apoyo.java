package app.android.tuxmapa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.Menu;

import com.android.internal.view.menu.MenuBuilder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Helpers of the tests: the options menu as the platform builds it, and waits for background tasks. */
public class Apoyo
{
	public static Menu menu(Activity activity)
	{
		// A real menu built from the activity's own inflation, so items can be looked up by id.
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	public static GoogleMap mapa(Activity activity)
	{
		return ((SupportMapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** Points the http proxy at a port where nothing answers, as a server that is down. */
	public static void sinServidor() throws IOException
	{
		// Port 0 picks a free port; closing the socket leaves nothing listening there.
		try (ServerSocket libre = new ServerSocket(0))
		{
			System.setProperty("http.proxyPort", String.valueOf(libre.getLocalPort()));
		}
	}

	/** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
	public static void esperar(BooleanSupplier condicion)
	{
		// Gives up after 15 seconds and fails the test.
		long fin = System.currentTimeMillis() + 15000;
		do
		{
			// Runs pending main-thread work, such as onPostExecute, before the check.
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
			// null makes every lookup fail as with no network.
			if (direcciones == null)
				throw new IOException("sin red");
			return direcciones;
		}
	}
}
