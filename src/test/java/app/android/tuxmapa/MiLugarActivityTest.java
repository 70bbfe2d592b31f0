/*
 * Tests the my-places list over one stored ad and two own places. It covers the ad listed first,
 * the search filtering by name, and a tap answering with the place's name and point as text. It
 * also covers a long press switching to a selection of own places that deletes the picked one, and
 * the list reloading when the new place screen returns.
 */
package app.android.tuxmapa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.ListView;

import app.android.tuxmapa.model.Database;
import app.android.tuxmapa.model.Lugar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MiLugarActivityTest
{
	private Database db;

	@Before
	public void lugares()
	{
		db = new Database(RuntimeEnvironment.getApplication(), "DbMisLugares", null, 3);
		// An empty image name is accepted by insertPublicidad, unlike null.
		db.insertPublicidad("Cafe Jaguar", 16.75f, -93.11f, "Av. Central 10", "Cafeteria", "", 7);
		db.insertLugar("Casa", 16.76f, -93.12f, "Calle 5");
		db.insertLugar("Trabajo", 16.74f, -93.14f, "Calle 9");
	}

	private Lugar fila(ListView lista, int pos)
	{
		return (Lugar) lista.getItemAtPosition(pos);
	}

	@Test
	public void listaBuscaYDevuelveElLugar()
	{
		MiLugarActivity a = Robolectric.setupActivity(MiLugarActivity.class);
		ListView lista = a.findViewById(R.id.list_view);
		assertEquals(3, lista.getCount());
		assertEquals("Cafe Jaguar", fila(lista, 0).getTitulo());
		assertEquals("Casa", fila(lista, 1).getTitulo());

		SearchView busqueda = (SearchView) MenuItemCompat.getActionView(Apoyo.menu(a).findItem(R.id.action_search));
		busqueda.setQuery("traba", false);
		// "traba" matches only Trabajo.
		assertEquals(1, lista.getCount());

		shadowOf(lista).performItemClick(0);
		Intent r = shadowOf(a).getResultIntent();
		// Result code 1 with lat and lng as strings is what MainActivity reads back to center the
		// map.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("Trabajo", r.getStringExtra("lugar"));
		assertEquals("16.74", r.getStringExtra("lat"));
		assertEquals("-93.14", r.getStringExtra("lng"));
	}

	@Test
	public void eliminaLugarSeleccionado()
	{
		MiLugarActivity a = Robolectric.setupActivity(MiLugarActivity.class);
		ListView lista = a.findViewById(R.id.list_view);
		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
		// The selection list holds the own places only.
		assertEquals(2, lista.getCount());
		// Position 1 of the own-places list is Trabajo, which gets deleted, leaving Casa.
		shadowOf(lista).performItemClick(1);
		// The action mode is reached through reflection on the action bar's field to press its
		// delete item.
		Object modo = ReflectionHelpers.getField(a.getActionBar(), "mActionMode");
		Menu acciones = ReflectionHelpers.callInstanceMethod(modo, "getMenu");
		acciones.performIdentifierAction(R.id.action_mode_eliminar, 0);

		assertEquals(1, db.buscarNombre("").size());
		assertEquals("Casa", db.buscarNombre("").get(0).getTitulo());
		// Two rows remain, the ad and Casa, and the screen stays open.
		assertEquals(2, lista.getCount());
		assertFalse(a.isFinishing());
	}

	@Test
	public void recargaAlVolverDeNuevoLugar()
	{
		MiLugarActivity a = Robolectric.setupActivity(MiLugarActivity.class);
		a.onOptionsItemSelected(Apoyo.menu(a).findItem(R.id.action_new_lugar));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(NuevoLugarActivity.class.getName(), i.getComponent().getClassName());

		db.insertLugar("Escuela", 16.7f, -93.1f, "Calle 1");
		// Any result from the new place screen reloads the list, so the row inserted straight into
		// the database makes four.
		shadowOf(a).receiveResult(i, 1, new Intent());
		assertEquals(4, ((ListView) a.findViewById(R.id.list_view)).getCount());
	}
}
