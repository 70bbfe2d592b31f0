// Stand-in for the device that starts the app (not a test, and not run by the test command): it
// starts the stand-in server, mounts external storage, launches the launcher activity in
// Robolectric, lets its looper and background tasks run, follows each activity that the app starts
// and prints what each screen shows. Run with: mvn -q test-compile exec:exec
package app.android.tuxmapa.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;

import app.android.tuxmapa.BienvenidaActivity;
import app.android.tuxmapa.model.Database;
import app.android.tuxmapa.model.Lugar;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Arranque
{
	public static void main(String[] args)
	{
		Result resultado = JUnitCore.runClasses(Arranque.class);
		for (Failure f : resultado.getFailures())
			System.out.println(f.getTrace());
		System.exit(resultado.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void iniciar() throws Exception
	{
		ServidorFalso.iniciar();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity lanzador = Robolectric.buildActivity(BienvenidaActivity.class).setup().get();
		Activity pantalla = lanzador;
		while (pantalla != null)
		{
			mostrar(pantalla);
			pantalla = siguiente(pantalla);
		}
		System.out.println("El lanzador sigue abierto bajo el mapa: " + !lanzador.isFinishing());
	}

	/** Runs the looper until the screen starts another activity, and builds that one. */
	@SuppressWarnings("unchecked")
	private static Activity siguiente(Activity actual) throws Exception
	{
		for (int espera = 0; espera < 100; espera++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(actual).getNextStartedActivity();
			if (intent != null)
			{
				String clase = actual.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
				return Robolectric.buildActivity((Class<Activity>) Class.forName(clase), intent).setup().get();
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void mostrar(Activity pantalla)
	{
		System.out.println("== Pantalla: " + pantalla.getClass().getSimpleName());
		Menu menu = new MenuBuilder(pantalla);
		pantalla.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
		{
			if (menu.getItem(i).isVisible())
				System.out.println("   menu: " + menu.getItem(i).getTitle());
		}
		for (Lugar l : new Database(pantalla, "DbMisLugares", null, 3).buscarPublicidad(""))
			System.out.println("   anuncio guardado: " + l.getTitulo() + ", " + l.getSubTitulo() + " (" + l.getRol() + ")");
	}
}
