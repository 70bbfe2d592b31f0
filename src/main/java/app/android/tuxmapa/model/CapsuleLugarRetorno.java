/*
 * Collects three parallel lists of place ids, place strings and lat/lng strings, appended one item
 * at a time by the setItem methods. size counts ids only, so callers must append to all three to
 * keep indexes aligned. clear empties all three together.
 */
package app.android.tuxmapa.model;

import java.util.ArrayList;

public class CapsuleLugarRetorno {
	private ArrayList<Integer> ids;
	private ArrayList<String> lugares,latlng;
	
	public CapsuleLugarRetorno(){
		this.ids = new ArrayList<Integer>();
		this.lugares = new ArrayList<String>();
		this.latlng = new ArrayList<String>();
	}
	
	/**
	 * The getters hand out the live lists, so changes made through them affect this object.
	 */
	public ArrayList<Integer> getIds(){
		return this.ids;
	}
	
	public ArrayList<String> getLugares(){
		return this.lugares;
	}
	
	public ArrayList<String> getLatLng(){
		return this.latlng;
	}
	
	public void setItemId(Integer id){
		this.ids.add(id);
	}
	
	public void setItemLugar(String lugar){
		this.lugares.add(lugar);
	}
	
	public void setItemLatLng(String latlng){
		this.latlng.add(latlng);
	}
	
	public void clear(){
		this.ids.clear();
		this.lugares.clear();
		this.latlng.clear();
	}
	
	public Integer size(){
		return this.ids.size();
	}
}
