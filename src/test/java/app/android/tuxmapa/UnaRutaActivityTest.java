/*
 * Tests the route list. Searching filters the names, and a tap answers 321 with the route's id;
 * each screen's up button finishes it and starts its parent.
 */
package app.android.tuxmapa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnaRutaActivityTest
{
	@Test
	public void filtraYDevuelveLaRuta()
	{
		UnaRutaActivity a = Robolectric.setupActivity(UnaRutaActivity.class);
		ListView lista = a.findViewById(R.id.list_view);
		assertEquals("ruta 1", lista.getItemAtPosition(0));
		SearchView busqueda = (SearchView) MenuItemCompat.getActionView(Apoyo.menu(a).findItem(R.id.action_search));
		busqueda.setQuery("1", false);
		// The filter applies asynchronously, so the test waits; "1" leaves ruta 1 and ruta 12.
		Apoyo.esperar(() -> lista.getCount() == 2);
		assertEquals("ruta 12", lista.getItemAtPosition(1));
		shadowOf(lista).performItemClick(1);
		assertEquals(321, shadowOf(a).getResultCode());
		// The shown name has a space, the returned id doesn't.
		assertEquals("ruta12", shadowOf(a).getResultIntent().getStringExtra("ruta"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void subirDejaCadaPantalla()
	{
		List<Class<? extends Activity>> pantallas = Arrays.asList(UnaRutaActivity.class, MiLugarActivity.class, NuevoLugarActivity.class);
		// The new place screen goes up to my places, the other two to the map screen.
		List<Class<?>> padres = Arrays.asList(MainActivity.class, MainActivity.class, MiLugarActivity.class);
		for (int i = 0; i < 3; i++)
		{
			Activity a = Robolectric.setupActivity(pantallas.get(i));
			shadowOf(a).clickMenuItem(android.R.id.home);
			assertTrue(a.isFinishing());
			assertEquals(padres.get(i).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
