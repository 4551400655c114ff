/*
 * Builds a URL-encoded form from the name/value pairs and sends it, either as the body of a POST
 * or as the query string for any other method. It then reads the whole reply body and parses it as
 * one JSON object. Any failure along the way is logged and turned into a null return: encoding,
 * connecting, an error status thrown by getInputStream, or a reply that is not a JSON object. The
 * connection is disconnected in the finally block whenever it was opened.
 */
package in.co.rendadex.htmlcompiler;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/** Sends form-encoded requests to the OneIDE server and reads its JSON replies. */
public class JsonParser {

    private static final String TAG = JsonParser.class.getSimpleName();

    /** The reply as a JSONObject, or null when the request fails. */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                // Puts '&' only before the second and later pairs, so an empty list gives an empty
                // form.
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty one, so a name "a b" with a null value becomes
                // "a+b=".
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            boolean post = "POST".equals(method);
            // For non-POST methods the form follows a '?' even when it is empty, so the URL then
            // ends in a bare '?'.
            connection = (HttpURLConnection) new URL(post ? url : url + "?" + form).openConnection();
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // The reply must be a single JSON object; an array or plain text makes the constructor
            // throw, and the catch below turns that into null.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            Log.d(TAG, "makeHttpRequest: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
