/*
 * Renders each Lugar of the list as a row of the spiner_personalizado layout, showing its icon,
 * title, subtitle and role text. A flag fixed at construction decides whether the row's check mark
 * is shown at all. Rows are filled from the same list that is handed to the ArrayAdapter
 * superclass, indexed by the position Android passes to getView.
 */
package app.android.tuxmapa.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import app.android.tuxmapa.R;

import java.util.ArrayList;

public class AdapterLugares extends ArrayAdapter<Lugar>{
	/**
	 * When false, the CheckedTextView of every row is set to GONE, so no check state is visible.
	 */
	private boolean activaCheket;
	private ArrayList<Lugar> items;
	public AdapterLugares(Context context, 
			              ArrayList<Lugar> objects, 
			              boolean cheket) {
		super(context, R.layout.spiner_personalizado, objects);
		this.activaCheket=cheket;
		this.items = objects;
		
	}
	
	/**
	 * Reuses the recycled convertView when Android supplies one and inflates the layout only
	 * otherwise. Each child view is looked up and null-checked, so the same code works with a
	 * layout that lacks some of them.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
           
        // Inflamos el layout si no estaba cargado
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.spiner_personalizado, null);
        }
        
        // Traemos el item actual
        Lugar o = items.get(position);
        // A null item returns the view untouched, so a recycled view keeps whatever the earlier
        // row put in it.
        if (o != null) {
           
            ImageView icono = (ImageView) v.findViewById(R.id.icon);
            TextView titulo = (TextView) v.findViewById(R.id.title);
            TextView subTitulo = (TextView) v.findViewById(R.id.subTitle);
            TextView rol = (TextView) v.findViewById(R.id.rol);
            CheckedTextView checket = (CheckedTextView) v.findViewById(android.R.id.text1);
           
            if (checket != null){
                if(activaCheket){
                   if(o.isCheck()){
            	     checket.setChecked(false);
                   }else{
            	     checket.setChecked(true);
                   }
            	checket.setVisibility(View.VISIBLE);
               }else{
            	checket.setVisibility(View.GONE);
               }
            }
                   
            if (icono != null) {
                // Items without a bitmap fall back to the lc_logo2 drawable, so a recycled row
                // never shows another item's picture.
                if(o.getBitmap() != null){
                   icono.setImageBitmap(o.getBitmap());
                }else{
                	icono.setImageResource(R.drawable.lc_logo2);
                }
            
            }
            
            if(titulo != null){
               titulo.setText(o.getTitulo());
            }
            
            if(subTitulo != null){
               subTitulo.setText(o.getSubTitulo());
               // Selecting the subtitle is what lets a marquee-ellipsized TextView scroll. It only
               // has an effect if the layout sets that ellipsize mode.
               subTitulo.setSelected(true);
            }
            if(rol != null){
            	// An empty role string shows the favorito string resource instead.
            	if(!o.getRol().isEmpty()){
            	  rol.setText(o.getRol());	
            	}else{
            	  rol.setText(R.string.favorito);
            	}
            }
            
        }
       
        return v;
    }
}
