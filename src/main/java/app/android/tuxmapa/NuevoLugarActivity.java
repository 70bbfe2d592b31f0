package app.android.tuxmapa;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.android.tuxmapa.model.Database;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user tap the map to place one marker, optionally turn its position into an address
 * text, then store the name, position and address text.
 */
public class NuevoLugarActivity extends ActionBarActivity implements GoogleMap.OnMapClickListener
{
	private ActionBar actionbar;
    private GetAddressTask location;
    private ProgressBar progres;
    private GoogleMap map;
	private EditText subTitle;
	private EditText nombre;
    private MarkerOptions m1;
    private Marker marcador1;
    private boolean click = false;
    private Button button1;
    private TextView error; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_lugar_layout);
		
		actionbar = getSupportActionBar();
	    actionbar.setDisplayShowTitleEnabled(false);
	    actionbar.setIcon(R.drawable.icon_actionbar);
	    actionbar.setDisplayHomeAsUpEnabled(true);
	    
	    // The camera starts at a fixed point at zoom 13. The marker is made there but kept hidden
	    // until the first map tap.
	    map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	    
	    LatLng tuxtla = new LatLng(16.756386, -93.132305);
	    map.moveCamera(CameraUpdateFactory.newLatLngZoom(tuxtla, 13));
	    
	    m1 = new MarkerOptions();
	    m1.title("Mi Lugar");
	    m1.position(tuxtla);
	    marcador1 = map.addMarker(m1);
	    marcador1.setVisible(false);
	    
	    progres = (ProgressBar) findViewById(R.id.miniProgress);
	    
	    button1 = (Button) findViewById( R.id.button1 );
	    button1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only one geocoding task runs at a time; an older request is cancelled before a
				// new one starts.
				if(location !=null)
					location.cancel(true);
				
				// Geocoder.isPresent exists only from API 9. Below that, the request is tried
				// anyway.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Geocoder.isPresent() )
				{
					subTitle.setHint("Servicio no disponible");
				}else
				{
					location = new GetAddressTask(NuevoLugarActivity.this);
		    		location.execute(marcador1.getPosition());
				}
			}
		});
    	
    	error = (TextView) findViewById( R.id.textView1 );
	    
	    subTitle = (EditText) findViewById(R.id.posicion);
	    
	    map.setOnMapClickListener( this );
	    
	    Toast.makeText(getApplicationContext(), "Click en el mapa para posicionar", Toast.LENGTH_LONG).show();
	}
	
	private void guardarLugar()
	{
		nombre = (EditText) findViewById( R.id.editText1 );
		String nombreT = nombre.getEditableText().toString().trim();
		String subT = subTitle.getEditableText().toString().trim();
		
		// Saving needs a name, at least one map tap, and a non-empty address text; otherwise
		// nothing is written.
		if( nombreT.isEmpty() || !click || subT.isEmpty() )
		{
			Toast.makeText(getApplicationContext(), "Falta parametros", Toast.LENGTH_LONG).show();
		}
		else
		{
			Database db = new Database(getApplicationContext(), "DbMisLugares", null, 3);
			// Coordinates are narrowed to float before storage, keeping about seven significant
			// digits.
			db.insertLugar(nombreT, (float) marcador1.getPosition().latitude, (float) marcador1.getPosition().longitude, subT);
			db.close();
			
			
			Intent i = new Intent();
			i.putExtra("result", "OK");
			// Result code 1 is what the caller receives. MiLugarActivity reloads on request code
			// 10 regardless of this code.
			setResult(1,i);
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nuevo_lugar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = true;
		
		switch (item.getItemId())
		{
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				break;
				
			case R.id.action_new_lugar_guardar :
				guardarLugar();
				break;
				
			default: ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onMapClick(LatLng punto)
	{
		marcador1.setVisible(true);
		marcador1.setPosition(punto);
		// click records that the marker's position came from the user rather than the starting
		// point.
		click = true;
		button1.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops a pending lookup so onPostExecute does not touch views of a destroyed activity.
		if(location != null)
			location.cancel(true);
		super.onDestroy();
	}
	
	/**
     * A subclass of AsyncTask that calls getFromLocation() in the background
     * The class uses the following generic types:
     * LatLng   - The position of the marker, passed as the input parameter to doInBackground()
     * Void     - indicates that progress units are not used by this subclass
     * String   - An address or an error code passed to onPostExecute()
     */
    protected class GetAddressTask extends AsyncTask<LatLng, Void, String>
    {
        // Store the context passed to the AsyncTask when it is created.
        Context localContext;

        public GetAddressTask(Context context) 
        {
            super();

            // Set a Context for the background task
            localContext = context;
        }

        /**
         * Get a geocoding service instance, pass latitude and longitude to it, format the returned
         * address, and return the address to the UI thread.
         */
        @Override
        protected String doInBackground(LatLng... params)
        {
            // Get a new geocoding service instance, set for localized addresses.
            Geocoder geocoder = new Geocoder(localContext, Locale.getDefault());

            // Only the first position is used; callers pass exactly one.
            LatLng location = params[0];
            List<Address> addresses = null;
            
            Address address;
            String addressText = null;
            
            // Try to get an address for the current location. Catch IO or network problems.
            try
            {
                // At most one address is requested.
                addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
            }
            catch(IOException exception1)
            {
            	exception1.printStackTrace();
                // Error code for connection problems
                return "1";
            } 
            catch(IllegalArgumentException exception2)
            {
            	exception2.printStackTrace();
                // Error code for invalid coordinates
                return "2";
            }

            if (addresses != null && addresses.size() > 0)
            {
            	address = addresses.get(0);
            	
            	// Fills address_output_string with the first address line, or "" if none, and ", "
            	// plus the sublocality when present.
            	addressText =  getString(R.string.address_output_string, address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
                (address.getSubLocality()!=null) ? ", "+ address.getSubLocality() : "" );
            }
            else
            {
            	// Errors come back as the strings "1" connection, "2" bad coordinates, "3" no
            	// address. onPostExecute tells them apart from a real address by exact match, so
            	// an address reading exactly "1", "2" or "3" would show as an error.
            	return "3";
            }

            return addressText;
        }

        /**
         * A method that's called once doInBackground() completes. Shows the found
         * address or the matching error message in the UI.
         */
        @Override
        protected void onPostExecute(String address)
        {
            progres.setVisibility(View.GONE);
            button1.setVisibility(View.VISIBLE);
            error.setVisibility(View.VISIBLE);
            error.setText("");
            
            if(address.equals("1"))
            {
            	error.setText(R.string.error_conexion);
            }else if(address.equals("2"))
            {
            	error.setText("Parametros incorrecto");
            }else if(address.equals("3"))
            {
            	error.setText("Dirección no encontrada");
            }else
            {
            	subTitle.setText(address);
            	error.setVisibility(View.GONE);
            }
            
            // Clearing the reference lets the next button press skip cancelling a finished task.
            location = null;
        }

        @Override
        protected void onPreExecute()
        {
        	progres.setVisibility(View.VISIBLE);
        	error.setVisibility(View.GONE);
        	button1.setVisibility(View.GONE);
        }
    }
}
