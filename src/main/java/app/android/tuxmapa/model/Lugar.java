/*
 * Holds one place shown in the app: id, title, subtitle, coordinates, an icon resource id, the
 * image name and role used for advertised places, an optional loaded Bitmap and a selection flag.
 * Database builds these from query rows, and every other field is set through setters afterwards.
 */
package app.android.tuxmapa.model;

import android.graphics.Bitmap;

public class Lugar
{

    private int id;
    private String titulo; //Nombre del Lugar
    private String subTitulo; //Descripcion del Lugar
    /**
     * Starts as an empty string, so places from the user's table, which never set it, return ""
     * rather than null.
     */
    private String rol = "";
    /**
     * Drawable resource id; Database passes -1 for advertised places, which have none.
     */
    private int icono; //Icono
    private String img = ""; // Nombre de la img
    private Bitmap imagen; // imagen del lugar
    private float lat; //latitud del Lugar
    private float lng; //Longitud del Lugar
    /**
     * Starts true; setSelected writes and isCheck reads this same flag.
     */
    private boolean check = true;

    /**
     * id is unboxed on assignment, so passing null throws.
     */
    public Lugar(Integer id, String nombre, String descrip, int icono, float lat, float lng)
    {
        this.id = id;
        this.titulo = nombre;
        this.subTitulo = descrip;
        this.icono = icono;
        this.lat = lat;
        this.lng = lng;
    }

    public void setBitmap(Bitmap img){
        this.imagen = img;
    }

    public Bitmap getBitmap(){
        return this.imagen;
    }

    public void setRol(String rol){
        this.rol = rol;
    }

    public void setImg(String img){
        this.img = img;
    }

    public void setIcon(int icon){
        this.icono = icon;
    }

    public void setSelected(boolean update){
        this.check = update;
    }

    public boolean isCheck(){
        return this.check;
    }

    public Integer getId()
    {
        return this.id;
    }

    public String getTitulo()
    {
        return this.titulo;
    }

    public String getSubTitulo()
    {
        return this.subTitulo;
    }

    public String getRol(){
        return this.rol;
    }

    public int getIcono()
    {
        return this.icono;
    }

    public String getImg(){
        return this.img;
    }

    public float getLat()
    {
        return this.lat;
    }

    public float getLng()
    {
        return this.lng;
    }

}
