/*
 * Keeps two SQLite tables through Android's SQLiteOpenHelper: one for places the user saves (name,
 * coordinates, optional description) and one for advertised places that carry a server id, an
 * image name and a role. onCreate builds both tables, and onUpgrade drops and rebuilds both.
 * Inserts, updates and deletes go through a writable handle. The search methods run a LIKE query
 * on the name column, turn each row into a Lugar and close the helper afterwards. Names are stored
 * with single quotes replaced by double quotes, and the searches apply the same replacement to
 * their term.
 */
package app.android.tuxmapa.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.android.tuxmapa.R;

import java.util.ArrayList;

public class Database extends SQLiteOpenHelper
{

    /**
     * Column names for the user's own places; sqlCreate concatenates them, so renaming one here
     * renames the column only in newly created databases.
     */
    private String table = "Mislugares";
    private String id = "id";
    private String colum_nombre = "nombre";
    private String colum_lat = "lat";
    private String colum_lng = "lng";
    private String colum_descrip = "descripcion";
    /**
     * The id column is AUTOINCREMENT, so ids returned by insertLugar keep growing and are not
     * reused after a delete.
     */
    String sqlCreate = "CREATE TABLE " + table + " (" + id + " INTEGER PRIMARY KEY AUTOINCREMENT, "+ colum_nombre +" TEXT NOT NULL,"+colum_lat+" FLOAT NOT NULL, "+colum_lng+" FLOAT NOT NULL , "+ colum_descrip +" TEXT NULL)";

    // Variable para saber la informacion sobre los lugares de publicidad
    private String table2 = "LugaresPublicidad";
    /**
     * Column names for the advertising table; id2 and nombre hold the same text as columns of the
     * first table but are applied to table2.
     */
    private String id2 = "id";
    private String nombre = "nombre";
    private String lat = "lat";
    private String lng = "lng";
    private String rol = "rol";
    private String direccion = "direccion";
    private String img = "img";
    private String idServidor = "idServidor";

    // Crear lugares de Publicidad
    String createPublicidad = "CREATE TABLE " + table2 + " (" + id2 + " INTEGER PRIMARY KEY AUTOINCREMENT, "+ nombre +" TEXT NOT NULL,"+lat+" FLOAT NOT NULL, "+lng+" FLOAT NOT NULL , "+ direccion+ " TEXT NOT NULL,"+ rol + " TEXT NOT NULL,"+ img + " TEXT NOT NULL,"+idServidor+" INTEGER NOT NULL)";


    /**
     * The file name, cursor factory and schema version go straight to SQLiteOpenHelper; the tables
     * are created on the first getReadableDatabase or getWritableDatabase call.
     */
    public Database(Context contexto, String nombre2, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(contexto, nombre2, factory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs once, when the database file is first created; both tables must exist before any
        // other method queries them.
        db.execSQL(sqlCreate);
        db.execSQL(createPublicidad);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva)
    {
        // Both version numbers are ignored: every upgrade empties both tables by dropping and
        // recreating them.
        db.execSQL("DROP TABLE IF EXISTS " + table);
        db.execSQL(sqlCreate);

        db.execSQL("DROP TABLE IF EXISTS " + table2);
        db.execSQL(createPublicidad);
    }

    //**********************************************************
    //========================= Seccion de metodos sobre Lugares con Publicidad ====================

    public String getIdsServidor(){
        // Builds a comma-joined list of every stored server id with a trailing comma; ids 4 and 9
        // give "4,9,", and no rows leave the string empty.
        String retorno = "";

        String[] campos = new String[] {idServidor};
        SQLiteDatabase db = getReadableDatabase();
        // The pattern is '%%', which matches any non-null name, and nombre is NOT NULL, so every
        // row is read.
        Cursor c = db.query(table2,campos,nombre+" LIKE '%"+"%'", null, null, null, null);
        if (c.moveToFirst()){
            do{
                retorno += String.valueOf(c.getInt(0))+",";
            }
            while (c.moveToNext());
        }
        close();
        c.close();
        return retorno;
    }

    /**
     * Inserts one advertised place only when every argument is non-null; true means the arguments
     * passed that check, as the row id returned by insert is not read.
     */
    public boolean insertPublicidad(String lugar, Float lat, Float lng, String direccion, String rol, String img, Integer idServidor){
        boolean inser = false;
        if (lugar != null && lat != null && lng != null && direccion != null && rol != null && img != null && idServidor != null) {
            // Single quotes in the name are turned into double quotes before storing. The search
            // methods turn quotes in their input the same way, so such names are matched by name.
            lugar = lugar.replaceAll("'", "\"");
            ContentValues valores = new ContentValues();
            valores.put(this.nombre, lugar);
            valores.put(this.lat, lat);
            valores.put(this.lng, lng);
            valores.put(this.direccion, direccion);
            valores.put(this.rol, rol);
            valores.put(this.img, img);
            valores.put(this.idServidor,idServidor);

            SQLiteDatabase db = this.getWritableDatabase();
            db.insert(this.table2, null, valores);
            inser= true;
        }
        return inser;
    }

    /**
     * Deletes every advertised row with this server id, since idServidor is not unique; returns
     * true for any non-null id, even when no row matched.
     */
    public boolean deletePublicidad(Integer idServidor){
        boolean delete = false;
        if (idServidor != null){
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(this.table2, this.idServidor+" = "+idServidor, null);
            delete = true;
        }
        return delete;
    }

    /**
     * The parameter nombre shadows the field of the same name, which is why the column is written
     * this.nombre below; a null term throws at trim.
     */
    public ArrayList<Lugar> buscarPublicidad(String nombre){
        nombre = nombre.trim();
        // Quotes become double quotes, as the names are stored, because the term is pasted inside
        // '%...%'. An empty term matches every row.
        nombre = nombre.replaceAll("'","\"");
        ArrayList<Lugar> lugares = new ArrayList<Lugar>();
        //Creo todos campos de la tabla que quiero traer
        String[] campos = new String[]{this.id2,this.nombre,this.lat,this.lng,this.direccion,this.rol,this.img};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(this.table2,campos,this.nombre+" LIKE '%"+nombre+"%'", null, null, null, null);
        if(c.moveToFirst()){
            do{
                // Column indexes follow campos: 0 id, 1 name, 2 lat, 3 lng, 4 direccion (used as
                // subtitle), 5 rol, 6 img; the icon is -1 because these rows have no drawable.
                Lugar l = new Lugar(c.getInt(0),c.getString(1),c.getString(4),-1,c.getFloat(2),c.getFloat(3));
                l.setImg(c.getString(6));
                l.setRol(c.getString(5));
                lugares.add(l);
            }
            while(c.moveToNext());
        }
        this.close();
        c.close();
        return lugares;
    }

    //**********************************************************
    //========================= Seccion de metodos sobre Lugares Personalizados====================
    public int insertLugar(String nombre, Float lat, Float lng,String descrip)
    {
        // Returns the new row id from insert, or -1 when the name or a coordinate is null; insert
        // itself also returns -1 when it fails. descrip may be null, matching the nullable column.
        int id = -1;
        if (nombre != null && lat != null && lng != null)
        {
            // Same quote replacement as insertPublicidad, so buscarNombre can later match the
            // stored name.
            nombre = nombre.replaceAll("'", "\"");
            ContentValues valores = new ContentValues();
            valores.put(this.colum_nombre, nombre);
            valores.put(this.colum_lat, lat);
            valores.put(this.colum_lng, lng);
            valores.put(this.colum_descrip, descrip);

            SQLiteDatabase db = this.getWritableDatabase();
            id = (int) db.insert(this.table, null, valores);
        }
        return id;
    }


    /**
     * Renames the place with this local id; returns true for any non-null pair, whether or not a
     * row with that id exists.
     */
    public boolean updateLugar(Integer id, String lugarNew)
    {
        boolean update = false;
        if (id != null && lugarNew != null)
        {
            ContentValues valores = new ContentValues();
            valores.put(this.colum_nombre, lugarNew);
            SQLiteDatabase db = this.getWritableDatabase();
            db.update(this.table, valores, this.id + "=" + id, null);
            update = true;
        }
        return update;
    }


    /**
     * Removes the user's place by local row id; true only reflects that id was non-null.
     */
    public boolean deleteLugar(Integer id)
    {
        boolean delete = false;
        if (id != null)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(this.table, this.id + " = " + id, null);
            delete = true;
        }
        return delete;
    }

    /**
     * Looks up one place through a bound argument and returns {name, lat, lng} as strings, so a
     * row with lat 16.5 yields "16.5" at index 1; returns null when no row has that id, and a null
     * id throws at toString.
     */
    public String[] getDataLugar(Integer id)
    {

        final String columns[] = { this.colum_nombre, this.colum_lat, this.colum_lng };
        String ids[] = { id.toString() };

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(this.table, columns, this.id + "=?", ids, null, null, null);

        String[] data = null;
        if (c.moveToFirst())
        {
            data = new String[3];
            data[0] = c.getString(0);
            data[1] = String.valueOf(c.getFloat(1));
            data[2] = String.valueOf(c.getFloat(2));
        }
        c.close();
        return data;
    }


    /**
     * Finds the user's places whose name contains the trimmed term; each result gets the lc_logo2
     * drawable as its icon and the description (column 4) as its subtitle.
     */
    public ArrayList<Lugar> buscarNombre(String nombre)
    {
        nombre = nombre.trim();
        nombre = nombre.replaceAll("'", "\"");
        ArrayList<Lugar> lugares = new ArrayList<Lugar>();
        String colum[] = new String[] {this.id, this.colum_nombre, this.colum_lat, this.colum_lng,this.colum_descrip };
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(this.table, colum, this.colum_nombre + " LIKE '%" + nombre + "%'", null, null, null, null);
        if (c.moveToFirst())
        {
            do
            {
                lugares.add(new Lugar(c.getInt(0), c.getString(1),c.getString(4), R.drawable.lc_logo2, c.getFloat(2), c.getFloat(3)));
            } while (c.moveToNext());
        }
        this.close();
        c.close();
        return lugares;
    }

}
