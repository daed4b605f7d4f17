/*
 * Sends form-encoded POST requests and reads the reply as UTF-8 text. Callers first build the body
 * with createQueryStringForParameters, then pass it with the URL to requestUrl. Any IO failure
 * becomes an empty string, so callers only need to handle text.
 */
package com.brivatix.aj.quhasa.Model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

//Posts URL-encoded forms to the backend and returns the reply's text
public class ServiceClient {

    /**
     * Joins key=value pairs with '&', each part URL-encoded as UTF-8; for example, {q: "a b"}
     * becomes "q=a+b". Pair order follows HashMap iteration, and an empty map gives "".
     */
    public static String createQueryStringForParameters(HashMap<String, String> parameters) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                // The '&' goes before every pair except the first, so there is no leading or
                // trailing separator.
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=');
                // A null value gives "key=" with nothing after it, rather than the text "null".
                if (parameter.getValue() != null) {
                    query.append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    //The reply's text, or "" when the request fails, so callers never get null
    public static String requestUrl(String url, String postParameters) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Needed before getOutputStream, which writes the request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(postParameters.getBytes("UTF-8"));
            out.close();
            // For HTTP error statuses, getInputStream throws IOException, so those replies also
            // end as "".
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until -1, so a reply of any length is collected whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // The empty string stands for any failure: no connection, error status or broken
            // stream.
            return "";
        } finally {
            // Disconnecting in finally releases the connection on both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
