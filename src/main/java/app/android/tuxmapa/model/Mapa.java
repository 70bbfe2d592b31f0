/*
 * Wraps a GoogleMap and draws on it. On construction it centers the camera on a fixed point and
 * adds hidden circles and a GPS marker that later calls move and show. pintar_ruta_conten draws a
 * route of one or two legs from a Contenedor with boarding, transfer and end markers, pintar_linea
 * draws one colored line with start and end flags, and myLocationMap moves the GPS marker and
 * accuracy circle. The two drawing methods remove what they drew on their last call, and
 * cleanOverlyne hides or removes every overlay.
 */
package app.android.tuxmapa.model;

import android.graphics.Color;
import android.location.Location;

import app.android.tuxmapa.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class Mapa
{

    /**
     * Last line drawn by pintar_linea; null until the first call, and fin and inicio are set
     * together with it.
     */
    private Polyline lado1 = null;
    public GoogleMap map;
    public Polyline trazo1;
    private Polyline trazo2;

    /**
     * marcador1 and marcador2 are set together by pintar_ruta_conten; marcador3 exists only
     * alongside trazo2.
     */
    private Marker marcador1;
    private Marker marcador2;
    private Marker marcador3;

    /**
     * circle and circle2 are the 300 m areas, and circleM and circle2M are their 10 m centers; all
     * four start hidden at tuxtla.
     */
    public Circle circle;
    public Circle circle2;
    private Circle circleM;
    private Circle circle2M;
    private Circle gpsArea;

    private Marker gps;
    private Marker fin;
    private Marker inicio;

    private LatLng tuxtla;


    public Mapa(GoogleMap map)
    {
        this.map = map;
        // iniciar must run first, because it creates the circles and the GPS marker that most
        // methods use without null checks.
        iniciar();
    }

    private void iniciar(){
        // Starting view point at zoom 13, and the initial center of every hidden overlay.
        tuxtla = new LatLng(16.756386, -93.132305);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(tuxtla, 13));
        crea_circle();
    }

    public GoogleMap getMapa()
    {
        return this.map;
    }

    public void centrar_mapa(Float lat, Float lng)
    {
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
    }

    /**
     * The accuracy circle's radius is the fix's accuracy in meters; the camera follows only when
     * uniqueLocation is true, so repeated fixes can move the marker without moving the view. A
     * null location changes nothing.
     */
    public void myLocationMap(Location location, Boolean uniqueLocation)
    {
        if (location != null)
        {
            LatLng point = new LatLng(
                    location.getLatitude(),
                    location.getLongitude());
            gpsArea.setCenter(point);
            gpsArea.setRadius(location.getAccuracy());
            gpsArea.setVisible(true);

            gps.setPosition(point);
            gps.setVisible(true);
            if(uniqueLocation)
                map.moveCamera(CameraUpdateFactory.newLatLng(point));
        }

    }

    public void pintar_ruta_conten(Contenedor cont)
    {
        // The bounds start as a zero-size box on the first point of the first leg and grow through
        // including; first_part needs at least one point or get(0) throws.
        LatLngBounds ruta = new LatLngBounds(new LatLng(cont.first_part.lat.get(0), cont.first_part.lng.get(0)), new LatLng(cont.first_part.lat.get(0), cont.first_part.lng.get(0)));
        // The two chosen points are added to the bounds only when both small circles are visible.
        if (circleM.isVisible() && circle2M.isVisible())
        {
            ruta = ruta.including(circleM.getCenter());
            ruta = ruta.including(circle2M.getCenter());
        }

        // A non-null trazo1 means an earlier route is on the map; its markers are removed with it,
        // so each call leaves one set.
        if (this.trazo1 != null)
        {
            this.trazo1.remove();
            marcador1.remove();
            marcador2.remove();
        }
        MarkerOptions op = new MarkerOptions();
        op.icon(BitmapDescriptorFactory.fromResource(R.drawable.uno_new));
        op.anchor(0.5f, 0.5f);
        op.title("Subir a " + cont.name_rutas.get("first"));
        op.position(new LatLng(cont.first_part.lat.get(0), cont.first_part.lng.get(0)));
        this.marcador1 = this.map.addMarker(op);


        PolylineOptions linear1 = new PolylineOptions().geodesic(true);
        for (int i = 0; i < cont.first_part.id.size(); i++)
        {
            ruta = ruta.including(new LatLng(cont.first_part.lat.get(i), cont.first_part.lng.get(i)));
            linear1.add(new LatLng(cont.first_part.lat.get(i), cont.first_part.lng.get(i)));
        }
        linear1.color(Color.parseColor("#0099CC")).width(6);

        if (this.trazo2 != null)
        {
            this.trazo2.remove();
            marcador3.remove();
        }

        // With a second leg, the first line runs on to the transfer point in cruces, a green line
        // starts there, marcador2 goes on the second leg's last point and marcador3 marks the
        // transfer.
        if (cont.second_part.id.isEmpty() == false)
        {
            ruta = ruta.including(new LatLng(cont.cruces.get("lat"), cont.cruces.get("lng")));
            linear1.add(new LatLng(cont.cruces.get("lat"), cont.cruces.get("lng")));

            MarkerOptions op2 = new MarkerOptions();
            op2.icon(BitmapDescriptorFactory.fromResource(R.drawable.dos_new));
            op2.anchor(0.5f, 0.5f);
            op2.title("bajar de " + cont.name_rutas.get("second"));
            int l = cont.second_part.lat.size();
            op2.position(new LatLng(cont.second_part.lat.get(l - 1), cont.second_part.lng.get(l - 1)));
            this.marcador2 = this.map.addMarker(op2);

            PolylineOptions linear2 = new PolylineOptions().geodesic(true);
            linear2.add(new LatLng(cont.cruces.get("lat"), cont.cruces.get("lng")));
            for (int i = 0; i < cont.second_part.id.size(); i++)
            {
                ruta = ruta.including(new LatLng(cont.second_part.lat.get(i), cont.second_part.lng.get(i)));
                linear2.add(new LatLng(cont.second_part.lat.get(i), cont.second_part.lng.get(i)));
            }
            linear2.color(Color.parseColor("#008000")).width(6);
            this.trazo2 = map.addPolyline(linear2);

            MarkerOptions op3 = new MarkerOptions();
            op3.icon(BitmapDescriptorFactory.fromResource(R.drawable.interseccion));
            op3.anchor(0.5f, 0.5f);
            op3.title("bajar de " + cont.name_rutas.get("first") + " y subir a " + cont.name_rutas.get("second"));
            op3.position(new LatLng(cont.cruces.get("lat"), cont.cruces.get("lng")));
            this.marcador3 = this.map.addMarker(op3);

        }
        else
        {
            // With a single leg, the end marker sits on the first leg's last point and keeps the
            // default bottom-center anchor.
            MarkerOptions op2 = new MarkerOptions();
            op2.icon(BitmapDescriptorFactory.fromResource(R.drawable.dos_new));
            op2.title("bajar de " + cont.name_rutas.get("first"));
            int l = cont.first_part.lat.size();
            op2.position(new LatLng(cont.first_part.lat.get(l - 1), cont.first_part.lng.get(l - 1)));
            this.marcador2 = this.map.addMarker(op2);
        }
        this.trazo1 = this.map.addPolyline(linear1);

        // The camera is fitted only when the first line has two or more points.
        if(!linear1.getPoints().isEmpty() && linear1.getPoints().size() != 1)
            centrar_ruta(ruta);
    }

    /**
     * Fits the bounds with 15 pixels of padding; the library throws if the map view has not been
     * laid out yet.
     */
    public void centrar_ruta(LatLngBounds ruta)
    {
        this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(ruta, 15));
    }

    /**
     * Hides the circles and GPS overlays, which are reused later, and removes route and line
     * overlays, which are recreated on the next draw; the null checks skip overlays that were
     * never drawn.
     */
    public void cleanOverlyne()
    {
        //Circulos
        circle.setVisible(false);
        circle2.setVisible(false);
        circle2M.setVisible(false);
        circleM.setVisible(false);
        if(marcador1 != null){
            marcador1.remove();
            marcador2.remove();
            trazo1.remove();
        }

        if (trazo2 != null)
        {
            trazo2.remove();
            marcador3.remove();
        }

        if (lado1 != null)
            lado1.remove();

        if(gps != null){
            gps.setVisible(false);
            gpsArea.setVisible(false);
        }

        if(fin != null){
            fin.remove();
            inicio.remove();
        }
    }


    /**
     * Every overlay here is created once and hidden; later calls only change its center, radius or
     * visibility.
     */
    private void crea_circle(){
        //Inicializacion de circulos
        this.circle = map.addCircle(new CircleOptions().center(tuxtla).radius(300).strokeColor(Color.parseColor("#3dc706")).fillColor(Color.argb(80,51,204,0)).strokeWidth(1f));
        this.circle.setVisible(false);
        this.circleM = map.addCircle(new CircleOptions().center(tuxtla).radius(10).strokeColor(Color.parseColor("#2b8f04")).fillColor(Color.argb(255,51,153,0)).strokeWidth(2f));
        this.circleM.setVisible(false);
        this.circle2 = map.addCircle(new CircleOptions().center(tuxtla).radius(300).strokeColor(Color.parseColor("#0142fc")).fillColor(Color.argb(80,0,51,255)).strokeWidth(1f));
        this.circle2.setVisible(false);
        this.circle2M = map.addCircle(new CircleOptions().center(tuxtla).radius(10).strokeColor(Color.parseColor("#042481")).fillColor(Color.argb(255,0,51,153)).strokeWidth(2f));
        this.circle2M.setVisible(false);

        this.gpsArea = map.addCircle(new CircleOptions().center(tuxtla).radius(10).strokeColor(Color.parseColor("#0086b3")).fillColor(Color.argb(70,0,153,204)).strokeWidth(2f));
        this.gpsArea.setVisible(false);

        //******** Marker GPS
        MarkerOptions op = new MarkerOptions();
        op.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        op.position(tuxtla);
        op.visible(false);
        this.gps = map.addMarker(op);

    }

    /**
     * Moves the first pair to coord and shows it; pintar_ruta_conten includes these centers in its
     * bounds only while both small circles show.
     */
    public void habilitarC1(LatLng coord){
        circle.setCenter(coord);
        circleM.setCenter(coord);
        circle.setVisible(true);
        circleM.setVisible(true);
    }

    public void desHabilitarC1(){
        circle.setVisible(false);
        circleM.setVisible(false);
    }

    public void habilitarC2(LatLng coord){
        circle2.setCenter(coord);
        circle2M.setCenter(coord);
        circle2.setVisible(true);
        circle2M.setVisible(true);
    }

    public void desHabilitarC2(){
        circle2.setVisible(false);
        circle2M.setVisible(false);
    }

    /**
     * lat and lng must be the same length with at least one point, and color must be a string
     * Color.parseColor accepts, such as "#0099CC". After the loop l equals lat.size(), so three
     * points give l = 3 and put the end flag at index 2.
     */
    public void pintar_linea(ArrayList<Float> lat, ArrayList<Float> lng, String color,Boolean centrar)
    {
        int l;
        if (lado1 != null)
        {
            lado1.remove();
            fin.remove();
            inicio.remove();
        }

        LatLngBounds ruta = new LatLngBounds(new LatLng(lat.get(0), lng.get(0)), new LatLng(lat.get(0), lng.get(0)));

        PolylineOptions linear1 = new PolylineOptions().geodesic(true);
        for (l = 0; l < lat.size(); l++)
        {
            ruta = ruta.including(new LatLng(lat.get(l), lng.get(l)));
            linear1.add(new LatLng(lat.get(l), lng.get(l)));
        }
        linear1.color(Color.parseColor(color)).width(6);

        MarkerOptions marcador = new MarkerOptions();
        marcador.icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_fin));
        // Anchor (0, 1) puts the flag image's bottom-left corner on the last point.
        marcador.anchor(0.0f,1.0f);
        marcador.position(new LatLng(lat.get(l-1), lng.get(l-1)));
        marcador.flat(false);
        this.fin = this.map.addMarker(marcador);

        MarkerOptions marcador2 = new MarkerOptions();
        marcador2.icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_inicio));
        marcador2.anchor(0.5f, 0.5f);
        marcador2.position(new LatLng(lat.get(0), lng.get(0)));
        marcador2.flat(false);
        inicio = this.map.addMarker(marcador2);

        if (lado1 != null)
            lado1.remove();
        lado1 = map.addPolyline(linear1);

        if(centrar)
            centrar_ruta(ruta);
    }
}
