/*
 * Runs the launcher against the server started before each test and checks which ads it stores. On
 * a first start it keeps all new ones, an expired one gets deleted, none are kept when the server
 * can't be reached, and the map screen is reached in every case. Two more tests open the places
 * screen with one stored ad and run its queued image download by hand. They check that the file
 * appears and the row gets a 48-pixel-wide bitmap, and that a body that isn't an image leaves no
 * file.
 */
package app.android.tuxmapa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import app.android.tuxmapa.host.ServidorFalso;
import app.android.tuxmapa.model.Database;
import app.android.tuxmapa.model.Lugar;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BienvenidaActivityTest
{
	private Database db;

	@Before
	public void servidor() throws IOException
	{
		ServidorFalso.iniciar();
		// Same database name and version the activities open, so rows inserted here are the ones
		// the launcher reads and changes.
		db = new Database(RuntimeEnvironment.getApplication(), "DbMisLugares", null, 3);
	}

	/** Starts the launcher and checks that it opens the map screen, and leaves when that returns. */
	private void iniciarHastaElMapa()
	{
		BienvenidaActivity b = Robolectric.setupActivity(BienvenidaActivity.class);
		// The ad sync runs on a background thread, so the main looper is pumped until the map
		// screen has been asked for; 25 is the launcher's WELCOME request code.
		Apoyo.esperar(() -> shadowOf(b).peekNextStartedActivityForResult() != null);
		IntentForResult abierta = shadowOf(b).getNextStartedActivityForResult();
		assertEquals(25, abierta.requestCode);
		assertEquals(MainActivity.class.getName(),
				b.getPackageManager().resolveActivity(abierta.intent, 0).activityInfo.name);
		assertFalse(b.isFinishing());
		// Any result with request code 25 makes the launcher finish, whatever its result code, so
		// a cancel is enough.
		shadowOf(b).receiveResult(abierta.intent, Activity.RESULT_CANCELED, null);
		assertTrue(b.isFinishing());
	}

	private List<String> anuncios()
	{
		List<String> nombres = new ArrayList<String>();
		for (Lugar l : db.buscarPublicidad(""))
			nombres.add(l.getTitulo());
		return nombres;
	}

	@Test
	public void primerInicioGuardaLosAnuncios()
	{
		iniciarHastaElMapa();
		assertEquals("[Cafe Jaguar, Farmacia del Parque, Tacos El Sabinal]", anuncios().toString());
		// These are the ids the launcher sends on its next start, each followed by a comma.
		assertEquals("3,7,12,", db.getIdsServidor());
	}

	@Test
	public void borraElAnuncioQueExpiro()
	{
		// Id 3 is also in the server's answer, so Cafe Jaguar is kept and appears only once; id 99
		// isn't, so Zapateria Cerrada is deleted.
		db.insertPublicidad("Cafe Jaguar", 16.75f, -93.11f, "Av. Central", "Cafeteria", "cafe_jaguar.png", 3);
		db.insertPublicidad("Zapateria Cerrada", 16.75f, -93.12f, "Calle 1", "Zapateria", "zapatos.png", 99);
		iniciarHastaElMapa();
		assertEquals("[Cafe Jaguar, Farmacia del Parque, Tacos El Sabinal]", anuncios().toString());
	}

	@Test
	public void sinServidorLlegaAlMapa() throws IOException
	{
		// With the proxy on a closed port the ad request fails, yet the launcher must still open
		// the map screen.
		Apoyo.sinServidor();
		iniciarHastaElMapa();
		assertTrue(anuncios().isEmpty());
	}

	/** Opens my places with one stored ad and returns the image downloads it queued, not yet run. */
	private List<Runnable> descargasDeMisLugares()
	{
		// The image is saved on external storage, which has to read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		db.insertPublicidad("Cafe Jaguar", 16.75f, -93.11f, "Av. Central", "Cafeteria", "cafe_jaguar.png", 3);
		// The download runs after onCreate, as a background thread would.
		List<Runnable> tareas = new ArrayList<Runnable>();
		// Collecting the tasks lets a test see that the file is absent before the download runs
		// and present after.
		ShadowPausedAsyncTask.overrideExecutor(tareas::add);
		Robolectric.setupActivity(MiLugarActivity.class);
		return tareas;
	}

	@Test
	public void descargaLaImagenDelAnuncio()
	{
		List<Runnable> tareas = descargasDeMisLugares();
		File img = new File(Environment.getExternalStorageDirectory(), ".Tuxmapa/cafe_jaguar.png");
		// Exactly one download is queued for the one stored ad.
		assertEquals(1, tareas.size());
		assertFalse(img.exists());
		tareas.get(0).run();
		assertTrue(img.exists());

		// A second open finds the image already on disk, so it queues nothing new and the row
		// carries a bitmap 48 pixels wide.
		MiLugarActivity otra = Robolectric.setupActivity(MiLugarActivity.class);
		assertEquals(1, tareas.size());
		Lugar fila = (Lugar) ((ListView) otra.findViewById(R.id.list_view)).getItemAtPosition(0);
		assertEquals(48, fila.getBitmap().getWidth());
	}

	/**
	 * Native graphics mode makes bitmap decoding real, so the four-byte body truly fails to
	 * decode.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imagenQueNoSeLeeNoSeGuarda() throws IOException
	{
		// The image host answers with a body that isn't an image.
		HttpServer roto = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		roto.createContext("/", h -> { h.sendResponseHeaders(200, 4); h.getResponseBody().write("roto".getBytes()); h.close(); });
		roto.start();
		// Points the http proxy port at this server, so the image request reaches it.
		System.setProperty("http.proxyPort", String.valueOf(roto.getAddress().getPort()));
		List<Runnable> tareas = descargasDeMisLugares();
		try
		{
			tareas.get(0).run();
		}
		finally
		{
			// Stopped in finally so a failing download doesn't leave the server bound to its port.
			roto.stop(0);
		}
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".Tuxmapa/cafe_jaguar.png").exists());
	}
}
