package app.android.tuxmapa.model;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Toast;

import app.android.tuxmapa.R;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the origin and destination of a trip, fills a Contenedor with the one or two buses of the
 * answer and draws it with Mapa.pintar_ruta_conten.
 */
public class CallGetViaje extends AsyncTask<LatLng, Void, Boolean>{

	private HttpURLConnection urlConnection = null;
	private MenuItem refreshMenuItem;
	private Context context;
	public Contenedor contenedor;
	private Mapa map;

    public CallGetViaje(ActionBarActivity act, MenuItem menu, Mapa map){
       contenedor = new Contenedor();
       this.context = act.getApplicationContext();
 	   this.refreshMenuItem = menu;
 	   this.map = map;
    }

	/**
	 * params[0] is the origin and params[1] the destination. Returns true with a trip, false with
	 * none, and null when the server can't be reached.
	 */
	@Override
	protected Boolean doInBackground(LatLng... params) {
		try {
			URL url= new URL("http://api.example/geoping/index/getviaje");
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded" );

			// Plain numbers need no URL encoding.
			OutputStreamWriter request = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
			request.write("lat1=" + params[0].latitude + "&lng1=" + params[0].longitude
					+ "&lat2=" + params[1].latitude + "&lng2=" + params[1].longitude + "&type=android");
			request.close();

			// The \A delimiter reads the whole body as one token; an empty body gives "", which
			// JSONObject rejects, so the result is false.
			Scanner reader = new Scanner(urlConnection.getInputStream(), "UTF-8").useDelimiter("\\A");
			JSONObject jsonObj = new JSONObject(reader.hasNext() ? reader.next() : "");
			reader.close();

			// isNull is true for a missing key as well as for a JSON null.
			if(jsonObj.isNull("first_part")){
				return false;
			}
			readViaje(jsonObj);
			return true;
		}catch(IOException e) {
			return null;
		}catch(JSONException e) {
			return false;
		}finally{
			// Runs on every return, the early false included.
			if(urlConnection != null)
				urlConnection.disconnect();
		}
	}

	@Override
	protected void onPreExecute() {
	 	// setActionView returns the item, and later calls use that returned item.
	 	this.refreshMenuItem = MenuItemCompat.setActionView(refreshMenuItem, R.layout.action_progressbar);
	 	this.refreshMenuItem.setVisible(true);
	 	MenuItemCompat.expandActionView(this.refreshMenuItem);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		MenuItemCompat.collapseActionView(this.refreshMenuItem);
	 	this.refreshMenuItem.setVisible(false);
		// null must be checked first; the else-if would throw on unboxing it.
		if(result == null){
			Toast.makeText(this.context,R.string.error_conexion,Toast.LENGTH_LONG).show();
		}else if(result){
			map.pintar_ruta_conten(contenedor);
		}else{
			Toast.makeText(this.context,"No hay ruta para este viaje",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * name_rutas holds "first" and "second" (empty with one bus), first_part and second_part the
	 * points of each bus, and cruces, with two buses, the point where the first meets the second.
	 */
	private void readViaje(JSONObject jsonObj) throws JSONException {
		// A missing key throws JSONException, which doInBackground turns into false.
		contenedor.add_Id(jsonObj.getInt("id"));
		JSONObject nombres = jsonObj.getJSONObject("name_rutas");
		contenedor.addName_ruta("first", nombres.getString("first"), "second", nombres.getString("second"));

		JSONObject parte = jsonObj.getJSONObject("first_part");
		JSONArray id = parte.getJSONArray("id");
		for(int i=0;i<id.length();i++){
			// lat and lng are read at the index of id, so each array must be at least as long as
			// id or this throws.
			contenedor.addFirst_part(id.getInt(i), (float) parte.getJSONArray("lat").getDouble(i),
					(float) parte.getJSONArray("lng").getDouble(i));
		}

		// second_part must be present even with one bus, or the whole trip fails.
		parte = jsonObj.getJSONObject("second_part");
		id = parte.getJSONArray("id");
		for(int i=0;i<id.length();i++){
			contenedor.addSecond_part(id.getInt(i), (float) parte.getJSONArray("lat").getDouble(i),
					(float) parte.getJSONArray("lng").getDouble(i));
		}

		// cruces is only read when present and not null.
		if(!jsonObj.isNull("cruces")){
			JSONObject cruces = jsonObj.getJSONObject("cruces");
			contenedor.addCruces("lat", (float) cruces.getDouble("lat"), "lng", (float) cruces.getDouble("lng"));
		}
	}
}
