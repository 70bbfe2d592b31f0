/*
 * Downloads one image by name on a background thread, rescales it to a size picked from the screen
 * density, and writes it as a PNG to a hidden folder on external storage. execute takes the image
 * name as its first parameter. doInBackground keeps the Bitmap in a field and passes only success
 * or failure to onPostExecute, which logs a failure. The Context must be an Activity, because the
 * display metrics are read through its window manager.
 */
package app.android.tuxmapa.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadingImg extends AsyncTask<String, Void, Boolean> {

    /**
     * Only decargaImg uses it, casting it to Activity to read the display metrics.
     */
    private Context context;
    /**
     * Holds the last downloaded and rescaled bitmap, or null after a failed download.
     */
    private Bitmap img;

    public DownLoadingImg(Context context){
        this.context = context;
    }


    @Override
    protected Boolean doInBackground(String... params) {
        // Only params[0] is used; any further names are ignored.
        this.img = decargaImg(params[0]);
        if(img == null)
            return false;
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result){
        // Runs on the main thread after doInBackground; a successful download needs no further
        // work here.
        if(!result)
            Log.i("Debug","Error al obtener la imagen");
    }

    private Bitmap decargaImg(String nameImg)
    {
        Bitmap bitmap = null;
        URL imageUrl;

        try {
            // The name is appended to a fixed base address as it is.
            imageUrl = new URL("http://images.example/img/android/"+nameImg);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            conn.connect();
            InputStream entrada = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(entrada);
            entrada.close();
            conn.disconnect();
            // A body that isn't an image decodes to null: nothing to rescale or save.
            if (bitmap == null)
                return null;

            // densityDpi read here picks the target size below.
            DisplayMetrics densidad = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(densidad);
            // The low, medium, high and extra-high density buckets get fixed square sizes in pixels.
            // Any other density keeps the downloaded size.
            switch (densidad.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    bitmap = redimencionBitmap(bitmap, 36f,36f);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    bitmap = redimencionBitmap(bitmap, 48f,48f);
                break;
                case DisplayMetrics.DENSITY_HIGH:
                    bitmap = redimencionBitmap(bitmap,72f,72f);
                break;
                case DisplayMetrics.DENSITY_XHIGH:
                    bitmap = redimencionBitmap(bitmap,96f,96f);
                break;
            }
            // A failed save is logged inside guardarBitmapPNG and leaves the returned bitmap
            // unchanged.
            guardarBitmapPNG(bitmap, nameImg);
        } catch (IOException e) {
            Log.i("Debug","No se pudo cargar desde internet la imagen "+nameImg);
            e.printStackTrace();
            // Any network or stream error yields null, which doInBackground turns into false.
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Writes into a .Tuxmapa folder at the root of external storage under the given name; returns
     * false when FileOutputStream or the write throws, for example if that folder does not exist.
     * PNG is lossless, so the quality 100 has no effect.
     */
    private boolean guardarBitmapPNG(Bitmap img, String name){
        boolean create = false;
        File file;
        OutputStream outStream;
        String tuxmapaPath = Environment.getExternalStorageDirectory().toString()+"/.Tuxmapa";

        file = new File(tuxmapaPath+"/",name);

        try {
            outStream = new FileOutputStream(file);
            try {
                img.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws.
                outStream.close();
            }
            create = true;
        } catch (Exception e) {
            Log.i("Debug","No se pudo guardar imagen "+name);
        }
        return create;
    }

    /**
     * Each axis is scaled on its own, so the result is exactly newWidth by newHeigth and the
     * aspect ratio is not kept; a 100x50 image sized to 48x48 uses scales 0.48 and 0.96.
     */
    private Bitmap redimencionBitmap(Bitmap mBitmap,float newWidth,float newHeigth)
    {
        // Redimensionar
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeigth / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        return Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);
    }
}
