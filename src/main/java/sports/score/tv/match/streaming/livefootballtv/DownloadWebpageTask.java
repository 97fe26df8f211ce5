/*
 * Runs one HTTP GET off the main thread and brings the sheet's table back to the main thread.
 * doInBackground reads the whole body of urls[0] as UTF-8 text, or returns null on any
 * IOException, and onPostExecute treats that null as the failure signal before parsing. Any
 * further URLs passed to execute are ignored.
 */
package sports.score.tv.match.streaming.livefootballtv;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads a sheet as gviz text, strips its "...setResponse(" wrapper and hands the "table" object
 * to the AsyncResult on the main thread. A failed download or bad JSON calls nothing.
 */
public class DownloadWebpageTask extends AsyncTask<String, Void, String> {

    private final AsyncResult callback;

    public DownloadWebpageTask(AsyncResult callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            InputStream in = new URL(urls[0]).openStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until read returns -1. Decoding only after the whole body
                // is buffered keeps a multibyte UTF-8 character that is split across two chunks
                // intact.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            return;
        }
        try {
            // google.visualization.Query.setResponse({...});
            int start = result.indexOf('(') + 1;
            String json = result.substring(start, result.lastIndexOf(')'));
            callback.onResult(new JSONObject(json).getJSONObject("table"));
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
