/*
 * Drives the map screen through its menu and through the results its child screens hand back,
 * against the server started before each test. It then checks what ends up drawn on the map. The
 * cases are a picked route with its two sides, an error for a route the server lacks, and a chosen
 * place plus taps setting origin and destination. The last two are the GPS marker moving the
 * camera only on the first fix, and the clean item removing everything.
 */
package app.android.tuxmapa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.android.tuxmapa.host.ServidorFalso;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private MainActivity a;
	private Menu menu;
	private GoogleMap map;

	@Before
	public void pantalla() throws IOException
	{
		// Started before the activity so the route and trip requests of each test get an answer.
		ServidorFalso.iniciar();
		a = Robolectric.setupActivity(MainActivity.class);
		menu = Apoyo.menu(a);
		map = Apoyo.mapa(a);
	}

	/** Opens the screen of the menu item and hands its answer back to the map screen. */
	private Intent devolver(int item, int codigo, Intent datos)
	{
		a.onOptionsItemSelected(menu.findItem(item));
		Intent pedido = shadowOf(a).getNextStartedActivity();
		// With null data the child screen is only opened, leaving the caller to build the answer
		// itself, as the first test does with a real UnaRutaActivity.
		if (datos != null)
			shadowOf(a).receiveResult(pedido, codigo, datos);
		return pedido;
	}

	private void ruta(String nombre)
	{
		devolver(R.id.action_rutas, 321, new Intent().putExtra("ruta", nombre));
		// The route is fetched in the background; these tests take the radio buttons becoming
		// visible as the route being drawn.
		Apoyo.esperar(() -> a.findViewById(R.id.radiobotones).getVisibility() == View.VISIBLE);
	}

	@Test
	public void dibujaLaRutaElegidaYSusLados()
	{
		Intent pedido = devolver(R.id.action_rutas, 0, null);
		UnaRutaActivity u = Robolectric.buildActivity(UnaRutaActivity.class, pedido).setup().get();
		// The second row is picked, and the screen answers with its route, ruta2 as checked below.
		shadowOf((ListView) u.findViewById(R.id.list_view)).performItemClick(1);
		shadowOf(a).receiveResult(pedido, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		MenuItem progreso = menu.findItem(R.id.action_progress);
		// Still visible here because the route request hasn't finished yet.
		assertTrue(progreso.isVisible());
		Apoyo.esperar(() -> a.findViewById(R.id.radiobotones).getVisibility() == View.VISIBLE);

		assertFalse(progreso.isVisible());
		assertEquals("ruta2", ((TextView) a.findViewById(R.id.nameRuta)).getText().toString());
		// Only one side is drawn at a time: the first in blue starting at 16.73, and after the
		// second radio button the red one starting at 16.78 replaces it.
		assertEquals(1, map.polylines.size());
		assertEquals(Color.parseColor("#317abe"), map.polylines.get(0).getColor());
		assertEquals(16.73, map.polylines.get(0).getPoints().get(0).latitude, 1e-4);

		a.findViewById(R.id.radioButton2).performClick();
		assertEquals(1, map.polylines.size());
		assertEquals(Color.parseColor("#d30202"), map.polylines.get(0).getColor());
		assertEquals(16.78, map.polylines.get(0).getPoints().get(0).latitude, 1e-4);
	}

	@Test
	public void rutaQueElServidorNoTieneDaError()
	{
		devolver(R.id.action_rutas, 321, new Intent().putExtra("ruta", "ruta99"));
		// ruta99 isn't on the server, and the message shown is the same one used for a failed
		// connection.
		Apoyo.esperar(() -> a.getString(R.string.error_conexion).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(map.polylines.isEmpty());
		assertEquals(View.GONE, a.findViewById(R.id.radiobotones).getVisibility());
	}

	@Test
	public void lugarElegidoYToquesMarcanOrigenYDestino()
	{
		// Result code 1 is the place answer: MainActivity centers on it and treats it as a tap, so
		// it becomes the origin.
		devolver(R.id.action_mis_lugares, 1, new Intent().putExtra("lugar", "Casa").putExtra("lat", "16.7566").putExtra("lng", "-93.16"));
		assertEquals(16.7566, map.cameraTarget.latitude, 1e-4);
		assertEquals(-93.16, map.cameraTarget.longitude, 1e-4);
		// Mapa makes its circles in this order: origin, its dot, destination, its dot, GPS area.
		assertTrue(map.circles.get(0).isVisible());
		assertEquals(-93.16, map.circles.get(0).getCenter().longitude, 1e-4);
		assertFalse(map.circles.get(2).isVisible());

		// A tap outside the origin's circle with no destination shown sets the destination; with
		// both shown a trip request starts, which is waited for next.
		map.clickListener.onMapClick(new LatLng(16.7566, -93.11));
		assertTrue(map.circles.get(2).isVisible());
		Apoyo.esperar(() -> !menu.findItem(R.id.action_progress).isVisible());
		// This point is about 190 m from the origin at (16.7566, -93.16), and the test expects it
		// inside the origin's circle, so the tap takes the origin away and leaves the destination.
		map.clickListener.onMapClick(new LatLng(16.7580, -93.1610));
		assertFalse(map.circles.get(0).isVisible());
		assertTrue(map.circles.get(2).isVisible());
	}

	@Test
	public void ubicacionMueveLaCamaraSoloConLaPrimera()
	{
		a.onOptionsItemSelected(menu.findItem(R.id.action_ubicacion));
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// The first fix after the menu tap shows the marker, shows the GPS area circle with the 25
		// radius given as accuracy in fix, and moves the camera.
		shadowOf(lm).simulateLocation(fix(16.76, -93.12));
		Apoyo.esperar(() -> map.markers.get(0).isVisible());
		assertEquals(16.76, map.markers.get(0).getPosition().latitude, 1e-6);
		assertTrue(map.circles.get(4).isVisible());
		assertEquals(25, map.circles.get(4).getRadius(), 1e-6);
		assertEquals(16.76, map.cameraTarget.latitude, 1e-6);

		// A later fix only moves the marker; the camera stays on 16.76 because primeraUbicacion
		// was cleared by the first fix.
		shadowOf(lm).simulateLocation(fix(16.77, -93.13));
		Apoyo.esperar(() -> map.markers.get(0).getPosition().latitude > 16.765);
		assertEquals(16.76, map.cameraTarget.latitude, 1e-6);
	}

	/**
	 * Accuracy 25 is what the area circle's radius is checked against, and setTime gives the fix a
	 * current time.
	 */
	private static Location fix(double lat, double lng)
	{
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(25);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void limpiarQuitaLoDibujado()
	{
		// Sets up everything clean must remove: a route, both trip points with the trip's line
		// (two polylines with the route's), and the GPS marker and its area.
		ruta("ruta1");
		map.clickListener.onMapClick(new LatLng(16.7566, -93.16));
		map.clickListener.onMapClick(new LatLng(16.7566, -93.11));
		Apoyo.esperar(() -> map.polylines.size() == 2);
		a.onOptionsItemSelected(menu.findItem(R.id.action_ubicacion));
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(16.76, -93.12));
		Apoyo.esperar(() -> map.markers.get(0).isVisible());

		a.onOptionsItemSelected(menu.findItem(R.id.action_limpiar));
		for (int i = 0; i < 5; i++)
			assertFalse(map.circles.get(i).isVisible());
		assertTrue(map.polylines.isEmpty());
		// The marker is hidden, not removed, so the map still holds exactly one.
		assertEquals(1, map.markers.size());
		assertFalse(map.markers.get(0).isVisible());
		assertEquals(View.GONE, a.findViewById(R.id.radiobotones).getVisibility());
	}
}
