/*
 * Posts a route identifier to the getruta service off the UI thread and parses the JSON reply into
 * capsule: a route name and two sides, each a list of id, lat and lng. On the UI thread,
 * onPreExecute swaps the menu item for a progress bar and onPostExecute restores it. On success
 * onPostExecute then shows the radio panel and draws side one on the Mapa; on failure it shows a
 * toast. The two radio buttons redraw either side from the same capsule, and cleanCallGetRuta
 * hides the panel again.
 */
package app.android.tuxmapa.model;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.android.tuxmapa.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallGetRuta extends AsyncTask<String, Void, Boolean>{

	private HttpURLConnection urlConnection = null;
	private MenuItem refreshMenuItem;
	private Context context;
	/**
	 * Filled by readRuta in the background and read by creaInterface and the click listeners
	 * afterwards. Each task instance starts with its own empty capsule.
	 */
	public CapsuleRuta capsule;
	private LinearLayout layoutRadio;
    private RadioButton botton1,botton2;
    private TextView nameRuta;
    private Mapa map;
    private ActionBarActivity act;
	 
    /**
     * The application context is kept only for the toast; view lookups go through act, so the
     * activity must hold the radio panel views.
     */
    public CallGetRuta(ActionBarActivity act, MenuItem menu, Mapa map){
       capsule = new CapsuleRuta();
       this.context = act.getApplicationContext();
 	   this.refreshMenuItem = menu;
 	   this.map = map;
 	   this.act = act;
    }
    
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			URL url= new URL("http://api.example/geoping/index/getruta");
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded" );
			urlConnection.setRequestProperty("charset", "UTF-8");
            
			List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("ruta",params[0]));
            param.add(new BasicNameValuePair("type","android"));
            
			OutputStreamWriter request = new OutputStreamWriter(urlConnection.getOutputStream());
			// The form body, e.g. for params[0] = "12 A", is "ruta=12+A&type=android".
			request.write(getQuery(param));
			request.flush();
			request.close();
			// HttpURLConnection throws IOException here for an error status, which the outer catch
			// turns into false.
			InputStream inputStream = urlConnection.getInputStream();
 		  try{
			  BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
			  StringBuilder sb = new StringBuilder();
	  
			  sb.append(reader.readLine() + "\n");
			  String line = "0";
	  
			  while ((line = reader.readLine()) != null) {
			      sb.append(line + "\n");
			  }
			  inputStream.close();
			  
			  String cadena = sb.toString();

			  // JSONObject.isNull is true both for a missing "info" key and for an explicit JSON
			  // null. Either case counts as failure.
			  JSONObject jsonObj = new JSONObject(cadena);
			  
			  if(!jsonObj.isNull("info")){
				  readRuta(cadena);
				  return true;  
			  }else{
				  return false;
			  }
 		  }catch(Exception e){
			  return false; 
 		  }
		}catch(IOException e) {
	      return false;
		}finally{
          // Runs on every return path, so the connection is released whether parsing succeeded or
          // not.
          urlConnection.disconnect();
	    }
	}
	
	@Override
	protected void onPreExecute() {
	 	// setActionView returns the item with the progress layout attached; expanding it makes the
	 	// spinner show while the request runs.
	 	this.refreshMenuItem = MenuItemCompat.setActionView(refreshMenuItem, R.layout.action_progressbar);
	 	this.refreshMenuItem.setVisible(true);
	 	MenuItemCompat.expandActionView(this.refreshMenuItem);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// The progress item is collapsed and hidden before branching, so it disappears on both
		// success and failure.
		MenuItemCompat.collapseActionView(this.refreshMenuItem);
	 	this.refreshMenuItem.setVisible(false);
        if(result){
           creaInterface();
        }else{
		  Toast.makeText(this.context,R.string.error_conexion,Toast.LENGTH_LONG).show();	
		}
	}
	
	@Override
	protected void onCancelled() {
	   super.onCancelled();
	}
	
	/**
	 * Must run on the UI thread after doInBackground has filled capsule; onPostExecute calls it
	 * only on success. It checks button 1 and draws side one in "#317abe" with the last argument
	 * true. The listeners redraw with false.
	 */
	private void creaInterface(){
		layoutRadio = (LinearLayout) act.findViewById(R.id.radiobotones);
		botton1 = (RadioButton) act.findViewById(R.id.radioButton1);
		botton2 = (RadioButton) act.findViewById(R.id.radioButton2);
        nameRuta = (TextView) act.findViewById(R.id.nameRuta);
        
        layoutRadio.setVisibility(View.VISIBLE);
        botton1.setChecked(true);
        botton2.setChecked(false);
        nameRuta.setText(this.capsule.getNameRuta());
        map.pintar_linea(this.capsule.primer_lado.getLats(),
	        			 this.capsule.primer_lado.getLngs(), "#317abe", true);
        
        botton1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The buttons are kept mutually exclusive by hand: checking one unchecks the other
				// before its side is drawn.
				if(botton1.isChecked()){
	            	botton2.setChecked(false);
	            	if(!capsule.isEmpty()){
		                map.pintar_linea(capsule.primer_lado.getLats(),
	    			                     capsule.primer_lado.getLngs(), "#317abe", false);
	            	}
			    }
			}
        });
        
        botton2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
                if(botton2.isChecked()){
	            	botton1.setChecked(false);
	            	// isEmpty looks only at side one, so this guard does not test the second
	            	// side's own points.
	            	if(!capsule.isEmpty()){
		                map.pintar_linea(capsule.segundo_lado.getLats(),
	    			                     capsule.segundo_lado.getLngs(), "#d30202", false);
                    }
                }
			}
        });
	}
	
	/**
	 * Does nothing if creaInterface never ran, since layoutRadio is still null then.
	 */
	public void cleanCallGetRuta(){
		if(layoutRadio!=null){
		   layoutRadio.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads lado1 and lado2 as parallel arrays indexed by position in "id", with lat and lng sent
	 * as strings and parsed to Float. A JSONException, such as a lat array shorter than id, is
	 * swallowed and leaves the sides partly filled. A NumberFormatException from Float.valueOf
	 * propagates instead.
	 */
	private void readRuta(String cadena){
		  try {
				JSONObject jsonObj = new JSONObject(cadena);
					if(!jsonObj.isNull("info")){
                      this.capsule.setNameRuta(jsonObj.getJSONObject("info").getString("ruta"));
					  
                      JSONObject lado1 = jsonObj.getJSONObject("lado1");
                      JSONArray id = lado1.getJSONArray("id");
					  JSONArray lat = lado1.getJSONArray("lat");
		        	  JSONArray lng = lado1.getJSONArray("lng");
		        	  
		        	  for(int i=0;i<id.length();i++){
				          this.capsule.primer_lado.setIdLatLng(id.getInt(i),
				        		          Float.valueOf(lat.getString(i)),
				        		          Float.valueOf(lng.getString(i)));
		        	  }
		        	  
		        	  JSONObject lado2 = jsonObj.getJSONObject("lado2");
                      id = lado2.getJSONArray("id");
					  lat = lado2.getJSONArray("lat");
			          lng = lado2.getJSONArray("lng");
			        	  
			          for(int i=0;i<id.length();i++){
					      this.capsule.segundo_lado.setIdLatLng(id.getInt(i),
							              Float.valueOf(lat.getString(i)),
							              Float.valueOf(lng.getString(i)));
			          }
					}
			  } catch (JSONException e) {
			  }
	}
	
	/**
	 * Joins the pairs as URL-encoded name=value with "&" between them. The flag skips the
	 * separator before the first pair only.
	 */
	private String getQuery(List<NameValuePair> param) throws UnsupportedEncodingException {
	    StringBuilder result = new StringBuilder();
	    boolean firs = true;

	    for (NameValuePair pair : param) {
	        if (firs)
	            firs = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
	    }
	    return result.toString();
	}
}
