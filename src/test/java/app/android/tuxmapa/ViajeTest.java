package app.android.tuxmapa;

import static org.junit.Assert.*;

import android.graphics.Color;

import app.android.tuxmapa.host.ServidorFalso;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The trip between two map taps, as the stand-in server computes it from its routes. */
@RunWith(RobolectricTestRunner.class)
public class ViajeTest
{
	private MainActivity a;
	private GoogleMap map;

	@Before
	public void pantalla() throws IOException
	{
		ServidorFalso.iniciar();
		a = Robolectric.setupActivity(MainActivity.class);
		Apoyo.menu(a);
		map = Apoyo.mapa(a);
	}

	/**
	 * Returns the titles of titled markers in the order they were added, skipping untitled ones;
	 * lineas is the polyline count to wait for.
	 */
	private List<String> viaje(double lat1, double lng1, double lat2, double lng2, int lineas)
	{
		map.clickListener.onMapClick(new LatLng(lat1, lng1));
		map.clickListener.onMapClick(new LatLng(lat2, lng2));
		Apoyo.esperar(() -> map.polylines.size() == lineas);
		List<String> titulos = new ArrayList<String>();
		for (Marker m : map.markers)
			if (m.getTitle() != null)
				titulos.add(m.getTitle());
		return titulos;
	}

	@Test
	public void unSoloCamion()
	{
		// One polyline is expected; the 0.002 degree tolerance on its ends matches the spacing of
		// the server's interpolated points.
		assertEquals("[Subir a ruta1, bajar de ruta1]", viaje(16.7566, -93.16, 16.7566, -93.11, 1).toString());
		List<LatLng> puntos = map.polylines.get(0).getPoints();
		assertEquals(-93.16, puntos.get(0).longitude, 0.002);
		assertEquals(-93.11, puntos.get(puntos.size() - 1).longitude, 0.002);
	}

	@Test
	public void dosCamionesConTransbordo()
	{
		assertEquals("[Subir a ruta1, bajar de ruta2, bajar de ruta1 y subir a ruta2]",
				viaje(16.7566, -93.16, 16.775, -93.1323, 2).toString());
		// The fourth marker added is expected to be the crossing, which the server places at the
		// last point of the first part.
		Marker cruce = map.markers.get(3);
		assertEquals(16.7564, cruce.getPosition().latitude, 0.001);
		assertEquals(-93.1323, cruce.getPosition().longitude, 0.001);
		assertEquals(Color.parseColor("#008000"), map.polylines.get(0).getColor());
	}

	@Test
	public void sinRutaCercanaOSinServidorAvisa() throws IOException
	{
		map.clickListener.onMapClick(new LatLng(16.80, -93.20));
		map.clickListener.onMapClick(new LatLng(16.70, -93.05));
		Apoyo.esperar(() -> "No hay ruta para este viaje".equals(ShadowToast.getTextOfLatestToast()));

		Apoyo.sinServidor();
		map.clickListener.onMapClick(new LatLng(16.71, -93.06));
		Apoyo.esperar(() -> a.getString(R.string.error_conexion).equals(ShadowToast.getTextOfLatestToast()));
		// Neither search produced a trip, so no polyline was ever added.
		assertTrue(map.polylines.isEmpty());
	}
}
