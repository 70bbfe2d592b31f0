package app.android.tuxmapa;

import static org.junit.Assert.*;

import app.android.tuxmapa.model.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the stored places and ads that the search and the ad sync rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest
{
	private final Database db = new Database(RuntimeEnvironment.getApplication(), "DbMisLugares", null, 3);

	@Test
	public void comillasYBusqueda()
	{
		db.insertLugar("Casa d'Ana", 16.7f, -93.1f, null);
		db.insertPublicidad("Don Pepe's", 16.7f, -93.1f, "Calle 1", "Tienda", "", 4);
		// The single quote is stored as a double quote; the search trims spaces and ignores case.
		assertEquals("Casa d\"Ana", db.buscarNombre("  ana ").get(0).getTitulo());
		assertEquals("Don Pepe\"s", db.buscarPublicidad("pepe").get(0).getTitulo());
		// A quote typed in the search becomes a double quote, as stored, so it can't break the query.
		assertEquals(1, db.buscarNombre("d'").size());
		assertTrue(db.buscarNombre("Escuela").isEmpty());
	}

	@Test
	public void datosIncompletosNoSeGuardan()
	{
		// With no ads stored the ids string is empty.
		assertEquals("", db.getIdsServidor());
		assertFalse(db.insertPublicidad("Sin imagen", 16.7f, -93.1f, "Calle 1", "Tienda", null, 5));
		// -1 when a required value is null.
		assertEquals(-1, db.insertLugar("Sin punto", null, -93.1f, ""));
		assertFalse(db.deletePublicidad(null));
		assertTrue(db.buscarPublicidad("").isEmpty());
		assertTrue(db.buscarNombre("").isEmpty());
	}
}
