/*
 * Lists route names from the rutas string array, each prefixed with "ruta ", and lets the search
 * view narrow them through the ArrayAdapter filter. Picking a row closes the screen and returns
 * that label, with every space removed, in the "ruta" extra under result code 321. For example, an
 * entry "5" is shown as "ruta 5" and returned as "ruta5".
 */
package app.android.tuxmapa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class UnaRutaActivity extends ActionBarActivity implements SearchView.OnQueryTextListener 
{
	private ActionBar actionbar;
	private SearchView mSearchView;
	private ListView mainListView;
	private ArrayList<String> lista;
	private ArrayAdapter<String> listAdapter ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Reuses the list layout of MiLugarActivity; only its list_view is looked up here.
		setContentView(R.layout.activity_milugar);
		
		actionbar = getSupportActionBar();
	    actionbar.setDisplayShowTitleEnabled(false);
	    actionbar.setIcon(R.drawable.icon_actionbar);
	    actionbar.setDisplayHomeAsUpEnabled(true);
	    
	    mainListView = (ListView) findViewById(R.id.list_view);
	    
	    String [] rutas = getResources().getStringArray( R.array.rutas );
	    lista = new ArrayList<String>();
	    
	    for (String string : rutas)
		{
	    	lista.add("ruta "+string);
		}
	    
	    listAdapter = new ArrayAdapter<String>
	    (this, android.R.layout.simple_list_item_1, lista );
	    
	    mainListView.setAdapter( listAdapter );
	    mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
				{
					Intent i = new Intent();
					// getItemAtPosition reads through the adapter, which serves the filtered
					// items, so pos matches the visible row even after a search.
					i.putExtra("ruta",mainListView.getItemAtPosition( pos ).toString().replaceAll(" ", ""));
					setResult(321,i);
					finish();
				}
		});
	}
	
	private void searchInList(String newText)
	{
		// The adapter filters asynchronously and refreshes the list when done; empty text brings
		// back every route.
		listAdapter.getFilter().filter(newText);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ruta_unica, menu);
		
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
				
				
			default: ret = super.onOptionsItemSelected(item);
		}
		
		return ret;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		searchInList(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Filters again on submit before hiding the keyboard; returning true marks the submit as
		// handled.
		searchInList(query);
		mSearchView.clearFocus();
		return true;
	}

}
