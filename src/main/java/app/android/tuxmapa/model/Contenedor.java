/*
 * Groups one route record: an id, a table of two crossing keys with their distances, a table of
 * two route-name pairs, and two point sequences, each a First_part of parallel id, lat and lng
 * lists. The add methods append or put into these public fields, and clear resets all of them for
 * reuse.
 */
package app.android.tuxmapa.model;

import java.util.ArrayList;
import java.util.Hashtable;

public class Contenedor {
	public int _id;
    public Hashtable<String,Float> cruces;
    public First_part first_part;
    public Hashtable<String,String> name_rutas;
    public First_part second_part;
    
    public class First_part{
    	public ArrayList<Integer> id;
    	public ArrayList<Float> lat,lng;
    	
    	public First_part(){
    		this.id = new ArrayList<Integer>();
    		this.lat = new ArrayList<Float>();
    		this.lng = new ArrayList<Float>();
    	}
        
    	/**
    	 * Appends to all three lists together so index i of each describes the same point.
    	 */
    	public void add(int id,float lat,float lng){
    		this.id.add(id);
    		this.lat.add(lat);
    		this.lng.add(lng);
    	}
    	
    	public void clear(){
    		this.id.clear();
    		this.lat.clear();
    		this.lng.clear();
    	}
    }
    
    public Contenedor(){
    	cruces = new Hashtable<String,Float>();
    	first_part = new First_part();
    	name_rutas = new Hashtable<String,String>();
    	second_part = new First_part();
    	
    }
    
    public void add_Id(int id){
    	this._id = id;
    }
    
    /**
     * Puts two entries; if d equals d2 the second value overwrites the first. Hashtable throws
     * NullPointerException for a null key.
     */
    public void addCruces(String d,float km,String d2,float km2){
    	this.cruces.put(d,km);
    	this.cruces.put(d2,km2);
    }
    
    
    public void addFirst_part(int id,float lat,float lng){
    	this.first_part.add(id,lat,lng);
    }
    
    /**
     * Maps nr1 to nr2 and nr3 to nr4; a repeated key keeps only the later value, and a null key or
     * value throws NullPointerException.
     */
    public void addName_ruta(String nr1,String nr2,String nr3,String nr4){
    	this.name_rutas.put(nr1,nr2);
    	this.name_rutas.put(nr3,nr4);
    }
    
    public void addSecond_part(int id,float lat,float lng){
    	this.second_part.add(id,lat,lng);
    }
    
    public void clear(){
    	// -1 marks that no id has been set since the last clear.
    	this._id = -1;
    	this.cruces.clear();
    	this.first_part.clear();
    	this.name_rutas.clear();
    	this.second_part.clear();
    }
}
