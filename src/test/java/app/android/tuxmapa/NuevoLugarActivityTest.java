/*
 * Tests the new place screen with Geocoder replaced by GeocoderFijo. A map tap shows the search
 * button, the button fills the address from the geocoder, and saving stores name, point and
 * address and closes the screen. A blank name or a geocoder error is reported instead.
 */
package app.android.tuxmapa;

import static org.junit.Assert.*;

import android.location.Address;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.android.tuxmapa.model.Database;
import app.android.tuxmapa.model.Lugar;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Apoyo.GeocoderFijo.class)
public class NuevoLugarActivityTest
{
	private NuevoLugarActivity a;

	@Before
	public void pantalla()
	{
		Address dir = new Address(Locale.getDefault());
		dir.setAddressLine(0, "Av. Central 123");
		dir.setSubLocality("Centro");
		// A shared static list, so it reaches the Geocoder the activity creates; a test may
		// replace it before tapping.
		Apoyo.GeocoderFijo.direcciones = Arrays.asList(dir);
		a = Robolectric.setupActivity(NuevoLugarActivity.class);
	}

	private void tocarYBuscar(String nombre)
	{
		Apoyo.mapa(a).clickListener.onMapClick(new LatLng(16.75, -93.12));
		View boton = a.findViewById(R.id.button1);
		assertEquals(View.VISIBLE, boton.getVisibility());
		boton.performClick();
		// The button is expected to hide during the lookup and come back after it, so waiting on
		// it lets the address land before saving.
		Apoyo.esperar(() -> boton.getVisibility() == View.VISIBLE);
		((EditText) a.findViewById(R.id.editText1)).setText(nombre);
		a.onOptionsItemSelected(Apoyo.menu(a).findItem(R.id.action_new_lugar_guardar));
	}

	@Test
	public void guardaNombrePuntoYDireccion()
	{
		tocarYBuscar("Parque");
		// Address line and sub-locality are joined with a comma and a space.
		assertEquals("Av. Central 123, Centro", ((EditText) a.findViewById(R.id.posicion)).getText().toString());
		Lugar l = new Database(RuntimeEnvironment.getApplication(), "DbMisLugares", null, 3).buscarNombre("").get(0);
		assertEquals("Parque", l.getTitulo());
		assertEquals("Av. Central 123, Centro", l.getSubTitulo());
		assertEquals(16.75f, l.getLat(), 0);
		assertEquals(-93.12f, l.getLng(), 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void sinNombreNoGuarda()
	{
		// A single space counts as no name, so nothing is saved and the screen stays open.
		tocarYBuscar(" ");
		assertEquals("Falta parametros", ShadowToast.getTextOfLatestToast());
		assertTrue(new Database(RuntimeEnvironment.getApplication(), "DbMisLugares", null, 3).buscarNombre("").isEmpty());
		assertFalse(a.isFinishing());
	}

	@Test
	public void geocoderSinRedMuestraError()
	{
		// With null, GeocoderFijo throws IOException, as when there is no network.
		Apoyo.GeocoderFijo.direcciones = null;
		tocarYBuscar("Parque");
		TextView error = a.findViewById(R.id.textView1);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(a.getString(R.string.error_conexion), error.getText().toString());
	}
}
