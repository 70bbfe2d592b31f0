/*
 * Posts a server id to the getpublicidad service in the background and parses the "new" entries
 * into ModelPublicidad objects, plus an optional "expirados" id list. On the UI thread, a
 * successful result deletes each expired id and inserts each new entry into the local Database
 * "DbMisLugares" at version 3. A failed result only pauses two seconds. Either way it then starts
 * the activity for the "app.android.tuxmapa.MainActivity_MAIN" action for a result, so the context
 * passed in must be an Activity.
 */
package app.android.tuxmapa.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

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

public class CallServicePublicidad extends AsyncTask<String, Void, Boolean>{

	private HttpURLConnection urlConnection;
	/**
	 * Set only when the reply holds a non-null "expirados" array; otherwise it stays null and the
	 * delete loop is skipped.
	 */
	private JSONArray expiradosId;
	private Database db;
	private Context contexto;
	/**
	 * Filled by readJsonService on the background thread and drained in onPostExecute after the
	 * task completes.
	 */
	private   ArrayList<ModelPublicidad> 
	modelPublicidadArray=new ArrayList<ModelPublicidad>();
	/**
	 * Request code 25 passed to startActivityForResult, so the launching activity can match the
	 * result in onActivityResult.
	 */
	final int WELCOME=25;
	
	/**
	 * One entry of the "new" block, built from the same index of each of its parallel arrays.
	 */
	private class ModelPublicidad{
		private int id;
		private String nombre,direccion, rol, img;
		private float lat,lng;
		public ModelPublicidad(Integer id,
				String nombre,
				String dir,
				String rol,
				String img,
				float lat,
				float lng){
			this.id = id;
			this.nombre = nombre;
			this.direccion =  dir;
			this.rol = rol;
			this.img = img;
			this.lat = lat;
			this.lng = lng;
		}
		
		public Integer getId(){
			return this.id;
		}
		
		public String getNombre(){
			return this.nombre;
		}
		
		public String getDireccion(){
			return this.direccion;
		}
		
		public String getRol(){
			return this.rol;
		}
		
		public String getImg(){
			return this.img;
		}
		
		public Float getLat(){
			return this.lat;
		}
		
		public Float getLng(){
			return this.lng;
		}
	}
	
	public CallServicePublicidad(Context contexto){
		this.contexto = contexto;
	}
	//idServidor
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			URL url = new URL("http://api.example/geoping/index/getpublicidad");
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded" );
			urlConnection.setRequestProperty("charset", "UTF-8");
            
			List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("idServidor",params[0]));
            param.add(new BasicNameValuePair("type","android"));
            
			OutputStreamWriter request = new OutputStreamWriter(urlConnection.getOutputStream());
			request.write(getQuery(param));
			request.flush();
			request.close();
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
			  
			  JSONObject jsonObj = new JSONObject(cadena);
						  
			  // Success needs a non-null "new" object; a reply with only "expirados" returns false
			  // and nothing is deleted.
			  if(!jsonObj.isNull("new")){
	              readJsonService(cadena);
	              return true;  
	          }else{
	              return false;
              }
			  
 		  }catch(Exception e) {
		      return false;
 		  }
				  
		}catch(IOException e) {
	      return false;
		}finally{
          urlConnection.disconnect();
	    }
	}

	@Override
	protected void onPreExecute() {
	}

	
	@Override
	protected void onPostExecute(Boolean result) {
		Intent actividaPrincipal;
	    if(result){
	    	// A fresh Database helper is opened for this batch and closed after the last insert.
	    	db  = new Database(contexto,"DbMisLugares",null,3);
	    	
	    	// "expirados" is optional in the response
	    	if(expiradosId != null){
	    		// An id that cannot be read as int is skipped and the remaining ids are still
	    		// deleted.
	    		for(int j=0;j<expiradosId.length();j++){
	    			try {
						db.deletePublicidad(expiradosId.getInt(j));
					} catch (JSONException e) {
					}
	    		}
	    	}
	    	
	    	// Deletions run before insertions for the whole batch.
	    	for(int i=0;i<modelPublicidadArray.size();i++){
	    		db.insertPublicidad(
	    				modelPublicidadArray.get(i).getNombre(),
						modelPublicidadArray.get(i).getLat(),
						modelPublicidadArray.get(i).getLng(),
						modelPublicidadArray.get(i).getDireccion(),
						modelPublicidadArray.get(i).getRol(),
						modelPublicidadArray.get(i).getImg(),
						modelPublicidadArray.get(i).getId());
	    	}
	    	
	    	db.close();
	    	
	      }else{
        	// On failure nothing is written; after the pause control falls through to the same
        	// navigation as on success.
        	try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
          }
        
          // An implicit intent resolved by its action string. The cast throws ClassCastException
          // if the context is not an Activity.
          actividaPrincipal = new Intent ("app.android.tuxmapa.MainActivity_MAIN");
		  ((Activity)contexto).startActivityForResult(actividaPrincipal,WELCOME);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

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
	
	/**
	 * For each index i of "new"."id" it takes element i of "nombre", "direccion", "rol", "img",
	 * "lat" and "lng"; lat and lng are read as doubles and narrowed to float. A JSONException
	 * mid-loop keeps the entries already added, and doInBackground still reports success.
	 */
	private ArrayList<ModelPublicidad> readJsonService(String cadena){
		float lat,lng;
		  try {
			JSONObject jsonObj = new JSONObject(cadena);
			if(!jsonObj.isNull("new")){
				if(!jsonObj.isNull("expirados")){
		          expiradosId= jsonObj.getJSONArray("expirados");
				}
				
                JSONObject nuevos = jsonObj.getJSONObject("new");
			    JSONArray id = nuevos.getJSONArray("id");
		        for(int i=0;i<id.length();i++){
                    lat = (float) nuevos.getJSONArray("lat").getDouble(i);
                    lng = (float) nuevos.getJSONArray("lng").getDouble(i);
		        	modelPublicidadArray.add(new  
		        	ModelPublicidad(id.getInt(i),
		        			        nuevos.getJSONArray("nombre").getString(i),
		        			        nuevos.getJSONArray("direccion").getString(i),
		        			        nuevos.getJSONArray("rol").getString(i),
		        			        nuevos.getJSONArray("img").getString(i),
		        			        lat,lng));
		        }
			  }
		  } catch (JSONException e) {
			  
		  }
		  
		  return modelPublicidadArray;
	}
}
