/*
 * Holds a route name and its two sides, each a Lado of parallel id, latitude and longitude lists.
 * isEmpty reports on the first side only.
 */
package app.android.tuxmapa.model;

import java.util.ArrayList;

public class CapsuleRuta {
		private String ruta;
		public Lado primer_lado = new Lado();
		public Lado segundo_lado = new Lado();
		
		public void setNameRuta(String ruta){
		  this.ruta = ruta;
		}
		
		public String getNameRuta(){
		  return this.ruta;	
		}
		
		public boolean isEmpty(){
		  return primer_lado.ids.isEmpty();
		}
		
		/**
		 * setIdLatLng appends to all three lists at once, so index i of each refers to the same
		 * point.
		 */
		public class Lado {
			private ArrayList<Integer> ids;
			private ArrayList<Float> lat,lng;
			
			public Lado(){
				ids = new ArrayList<Integer>();
				lat = new ArrayList<Float>();
				lng = new ArrayList<Float>();
			}
			
			public void setIdLatLng(Integer id,Float lat,Float lng){
				ids.add(id);
				this.lat.add(lat);
				this.lng.add(lng);
			}
			
			public ArrayList<Integer> getIds(){
				return this.ids;
			}
			
			public ArrayList<Float> getLats(){
				return this.lat;
			}
			
			public ArrayList<Float> getLngs(){
				return this.lng;
			}
		}
}
