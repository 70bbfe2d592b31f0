package app.android.tuxmapa;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import app.android.tuxmapa.model.CallGetRuta;
import app.android.tuxmapa.model.CallGetViaje;
import app.android.tuxmapa.model.Mapa;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

/**
 * The map screen: draws a picked route, the trip between the points tapped on the map, a chosen
 * place and the user's location through Mapa.
 */
public class MainActivity extends ActionBarActivity implements GoogleMap.OnMapClickListener, LocationListener
{
	private ActionBar actionbar;
	private Mapa mapa;
	private MenuItem progressItem;
	private CallGetRuta callGetRuta;
	private LocationManager locationManager;
	/**
	 * True only from a tap on the location item until the first fix after it.
	 */
	private boolean primeraUbicacion;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		actionbar = getSupportActionBar();
	    actionbar.setDisplayShowTitleEnabled(false);
	    actionbar.setIcon(R.drawable.icon_actionbar);

	    mapa = new Mapa(((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap());
	    mapa.getMapa().setOnMapClickListener(this);

	    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		// The hidden item that CallGetRuta turns into a progress bar while it runs.
		progressItem = menu.findItem(R.id.action_progress);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = true;

		switch (item.getItemId())
		{
			case R.id.action_rutas:
				// onActivityResult tells the screens apart by result code, not by these request
				// codes.
				startActivityForResult(new Intent(getApplicationContext(), UnaRutaActivity.class), 1);
				break;

			case R.id.action_mis_lugares:
				startActivityForResult(new Intent(getApplicationContext(), MiLugarActivity.class), 2);
				break;

			case R.id.action_ubicacion:
				// The first fix after this tap moves the camera; later ones only move the marker.
				primeraUbicacion = true;
				// Time and distance 0 deliver every fix; the updates stop only in onDestroy.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				break;

			case R.id.action_limpiar:
				mapa.cleanOverlyne();
				// Null until a route has been picked.
				if(callGetRuta != null)
					callGetRuta.cleanCallGetRuta();
				break;

			default: ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// UnaRutaActivity answers 321 with the route, MiLugarActivity 1 with the place.
		if (resultCode == 321)
		{
			// A new task for each route; the last one is kept so that clearing can undo what it
			// drew.
			callGetRuta = new CallGetRuta(this, progressItem, mapa);
			callGetRuta.execute(data.getStringExtra("ruta"));
		}
		else if (resultCode == 1)
		{
			// A missing or non-numeric extra throws here.
			Float lat = Float.valueOf(data.getStringExtra("lat"));
			Float lng = Float.valueOf(data.getStringExtra("lng"));
			mapa.centrar_mapa(lat, lng);
			// The place is handled as a tap, so it becomes origin or destination by the same
			// rules.
			onMapClick(new LatLng(lat, lng));
		}
	}

	/**
	 * A tap inside a shown circle takes that point away; otherwise it marks the origin when none
	 * is shown, else the destination.
	 */
	@Override
	public void onMapClick(LatLng punto)
	{
		// Removal is checked before marking, so a tap inside a shown circle never adds a point.
		if (dentro(mapa.circle, punto))
		{
			mapa.desHabilitarC1();
		}
		else if (dentro(mapa.circle2, punto))
		{
			mapa.desHabilitarC2();
		}
		else if (!mapa.circle.isVisible())
		{
			mapa.habilitarC1(punto);
		}
		else
		{
			mapa.habilitarC2(punto);
		}

		// With both points shown, the trip between them is asked of the server.
		if (mapa.circle.isVisible() && mapa.circle2.isVisible())
			new CallGetViaje(this, progressItem, mapa).execute(mapa.circle.getCenter(), mapa.circle2.getCenter());
	}

	/**
	 * True only when the circle is shown and the point lies within its radius in metres.
	 */
	private boolean dentro(Circle circulo, LatLng punto)
	{
		float[] distancia = new float[1];
		Location.distanceBetween(circulo.getCenter().latitude, circulo.getCenter().longitude,
				punto.latitude, punto.longitude, distancia);
		return circulo.isVisible() && distancia[0] <= circulo.getRadius();
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Read before it is cleared, so only the first fix moves the camera.
		mapa.myLocationMap(location, primeraUbicacion);
		primeraUbicacion = false;
	}

	@Override
	protected void onDestroy()
	{
		// Ends the updates asked for by the location item, which would otherwise keep calling this
		// screen.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
}
