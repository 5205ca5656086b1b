/*
 * Downloads one image over HTTP on an AsyncTask background thread and decodes it into a Bitmap,
 * returning null when the request, the stream or the decoding fails.
 */
package in.co.pelbevik.dmb.smartac.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader extends AsyncTask<String, Void, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        try {
            // Only the first argument is used; calling execute with no URL throws inside the try
            // and yields null.
            URL url = new URL(params[0]);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            if(null == inputStream)
            {
                Logger.debug("FileDownloader", "stream is null");
            }
            else {
                Logger.debug("FileDownloader", "stream is not null");
            }

            // Decoding reads the whole stream before disconnect releases it, so the two steps must
            // stay in this order. decodeStream returns null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(inputStream);
            // Closes the stream and releases the connection.
            connection.disconnect();
            if(null == bitmap)
            {
                Logger.debug("FileDownloader", "bitmap is null");
            }
            else {
                Logger.debug("FileDownloader", "bitmap is not null");
            }

        } catch (Exception e) {
            Logger.error("FileDownloader", "error message : "+e.getMessage());
            e.printStackTrace();
        }
        return bitmap;
    }
}
