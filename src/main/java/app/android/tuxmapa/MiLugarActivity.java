/*
 * Shows saved places in a list. Entries from buscarPublicidad come first, with images read from
 * external storage; entries from buscarNombre follow and fall back to a bundled logo. Tapping a
 * row returns its title and coordinates to the caller. A long press switches to a multi-select
 * action mode whose delete action removes the checked places from the Database and then rebuilds
 * the normal list. The search view rebuilds the list on every change of query text, and returning
 * from NuevoLugarActivity reloads it.
 */
package app.android.tuxmapa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.android.tuxmapa.model.AdapterLugares;
import app.android.tuxmapa.model.Database;
import app.android.tuxmapa.model.DownLoadingImg;
import app.android.tuxmapa.model.Lugar;

import java.io.File;
import java.util.ArrayList;

public class MiLugarActivity extends ActionBarActivity implements SearchView.OnQueryTextListener
{
	private ActionBar actionbar;
	private SearchView mSearchView;
	/**
	 * Captured in onPrepareActionMode so the selection click listener can update the mode title;
	 * it stays null until an action mode has started.
	 */
	private ActionMode actionmode;
	private ListView mainListView;
	/**
	 * Holds the buscarNombre results from the last buscarAddAdapter call. Both the selection-mode
	 * adapter and the delete loop index into it, so a checked position there matches this list.
	 */
	private ArrayList<Lugar> lista;
	private Database db;
	private AdapterLugares adapterLugar;
	private SparseBooleanArray checked;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_milugar);
		
		actionbar = getSupportActionBar();
	    actionbar.setDisplayShowTitleEnabled(false);
	    actionbar.setIcon(R.drawable.icon_actionbar);
	    actionbar.setDisplayHomeAsUpEnabled(true);
	    
	    // NuevoLugarActivity opens the same database name and version, so places it inserts show
	    // up here.
	    db = new Database(getApplicationContext(), "DbMisLugares", null, 3);
        ArrayList<Lugar> lista = db.buscarPublicidad("");
	    
        String storageTuxmapa = Environment.getExternalStorageDirectory().toString()+"/.Tuxmapa/";
        
        // Starts a DownLoadingImg for every image missing from the hidden .Tuxmapa folder.
        // buscarAddAdapter only loads files that exist at the moment it runs.
        for(int i=0;i<lista.size();i++)
		{
        	File archivo = new File(storageTuxmapa,lista.get(i).getImg());
        	
        	if(!archivo.exists())
        	{
        		new DownLoadingImg(this).execute(lista.get(i).getImg());
        	}
		}
	    
	    mainListView = (ListView) findViewById( R.id.list_view );
	    mainListView.setItemsCanFocus(false);
	    
	    buscarAddAdapter("");
	    
	    // The long press is wired alongside the plain click, and both listeners are replaced again
	    // when an action mode ends.
	    activeClickLong();
	    activeClick();
	}
	
	private void activeClick()
	{
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
		    public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) 
		    {
		    	// Coordinates are sent as strings, e.g. a latitude of 16.75 becomes "16.75";
		    	// result code 1 and finish hand the place back to the starting activity.
		    	Lugar lu = (Lugar) mainListView.getItemAtPosition(pos);
		    	
		    	Intent i = new Intent();
		    	i.putExtra("lugar", lu.getTitulo());
        		i.putExtra("lat", String.valueOf( lu.getLat() ) );
        		i.putExtra("lng", String.valueOf( lu.getLng() ) );
        		setResult(1,i);
        		finish();
		    }
		});
	}
	
	private void activeClickLong()
	{
		mainListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id)
			{
				mainListView = (ListView) findViewById( R.id.list_view );
				// Swaps in an adapter over lista with the third argument true, plus multiple
				// choice, so only the buscarNombre entries are listed while selecting.
				adapterLugar = new AdapterLugares(MiLugarActivity.this, lista, true);
		        mainListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		        mainListView.setAdapter( adapterLugar );
				
				mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
				    public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) 
				    {		    	
				    	// Toggles the place's own flag, while the count below comes from the
				    	// ListView's checked positions; with rows 0 and 2 checked the title reads
				    	// "2 seleccionados".
				    	Lugar o = (Lugar) mainListView.getItemAtPosition(pos);
						o.setSelected(!o.isCheck());
						
						checked = mainListView.getCheckedItemPositions();
				        int len = mainListView.getCount();
				        int count = 0;
				        for (int i = 0; i < len; i++)
				            if (checked.get(i))
				            	count++;
				        
				        actionmode.setTitle(String.valueOf(count)+" seleccionados");
				    }
				});
				
				startSupportActionMode(new ActionMode.Callback()
				{
					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu)
					{
						mode.getMenuInflater().inflate(R.menu.action_mode, menu);
						// Removing the long-click listener keeps a second long press from starting
						// another mode; onDestroyActionMode reinstalls it.
						mainListView.setOnItemLongClickListener(null);
						return true;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu)
					{
						actionmode = mode;
						actionmode.setTitle("0 seleccionados");
						// Returning false tells the framework the menu was not changed.
						return false;
					}

					@Override
					public boolean onActionItemClicked(ActionMode mode, MenuItem item)
					{
						boolean ret = true;
						
						switch(item.getItemId())
						{
							case R.id.action_mode_eliminar:
								checked = mainListView.getCheckedItemPositions();
								int len = mainListView.getCount();
								// Deletes by id each place of lista whose position is checked; the
								// visible list only refreshes in onDestroyActionMode, after
								// mode.finish().
								for(int i=0;i<len;i++)
								{
									if(checked.get(i))
									{
										db.deleteLugar(lista.get(i).getId());
									}
								}
								mode.finish();
								break;
								
								// Unhandled items return false so they are not consumed.
								default: ret = false;
						}
						
						return ret;
					}
					@Override
					public void onDestroyActionMode(ActionMode mode)
					{
						// Reloads the combined list with an empty query, then puts back the normal
						// click listener (replacing the selection one) and the long-click
						// listener.
						buscarAddAdapter("");
						activeClick();
						activeClickLong();
					}
				});
				
				return true;
			}
		});
	}
	
	/**
	 * Returns null when external storage is not mounted or the file is absent, and creates the
	 * .Tuxmapa folder along the way if it is missing.
	 */
	private Bitmap cargaImgFileSdCard(String nomArchivo)
	{
		Bitmap bitmap = null;
		
		// obtenemos el estado del almacenamiento externo, si
		// está montado, lo decodificamos
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			String storageTuxmapa = Environment.getExternalStorageDirectory().toString()+"/.Tuxmapa";
			// creamos el directorio si no existe
			File carpeta = new File(storageTuxmapa);

			// chequeamos si existe
			if (!carpeta.exists())
				carpeta.mkdirs();

			// archivo de imagen dentro de la carpeta
			File myImageFile = new File(storageTuxmapa + "/", nomArchivo);
			 
			if(myImageFile.exists())
			{
				bitmap = BitmapFactory.decodeFile(storageTuxmapa+"/" + nomArchivo);
			}
			else
			{
				Log.i("Debug","Archivo no existe "+storageTuxmapa+"/" + nomArchivo);
			}
		}
		
		return bitmap;
	}
	private ArrayList<Lugar> lista2;
	
	/**
	 * Rebuilds the shown list for a query. Publicity entries that have an image name but no bitmap
	 * get one from storage, and name matches without a bitmap get the default logo. The name
	 * matches are then appended after the publicity ones. It also refreshes lista, which the
	 * selection mode depends on.
	 */
	private void buscarAddAdapter(String text)
	{
		mainListView = (ListView) findViewById( R.id.list_view );
		
		lista2  = db.buscarPublicidad(text);
		
		for(int i=0;i<lista2.size();i++)
		{
			String img = lista2.get(i).getImg();
			Bitmap bitmap = lista2.get(i).getBitmap();
			if(bitmap==null &&!img.isEmpty())
			{
				lista2.get(i).setBitmap(cargaImgFileSdCard(img));
			}
		}
		
    	lista = db.buscarNombre( text );
    	
		for(int j=0;j<lista.size();j++)
		{
			if(lista.get(j).getBitmap()==null)
			{
				lista.get(j).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lc_logo2) );
			}
		}
		
    	lista2.addAll(lista);
    	
		adapterLugar = new AdapterLugares(MiLugarActivity.this, lista2, false);
		
		mainListView.setAdapter( adapterLugar );
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.milugar, menu);
		
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		mSearchView.setOnQueryTextListener(this);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean ret = true;
		
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				break;
				
			case R.id.action_new_lugar :
				Intent i = new Intent( getApplicationContext(), NuevoLugarActivity.class );
				// Request code 10 is what onActivityResult checks before reloading the list.
				startActivityForResult(i, 10);
				break;
				
			default: ret = super.onOptionsItemSelected(item);
		}
		
		return ret;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		// Each text change reruns both database queries; returning false leaves the default
		// handling in place.
		buscarAddAdapter(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Submitting only hides the keyboard, since the list already matches the text.
		mSearchView.clearFocus();
		return true;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads whatever the result code is, so backing out of the new-place screen also
        // refreshes the list.
        if (requestCode == 10)
        {
        	buscarAddAdapter("");
        }
    }
}
