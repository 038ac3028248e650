/*
 * Posts the pairs as a UTF-8 url-encoded form over HttpURLConnection and returns the whole answer
 * body as a string; any failure is thrown to the caller, and PostTask turns it into "".
 */
package com.example.user.cpapilot2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Posts a form to the pilotage server and returns the body of its answer.
 */
public class UserHttpClient {

    /**
     * Each name and value is URL-encoded and the pairs are joined with '&'; a null value sends the
     * name alone, without '='. For example, ("board_dt", "7-12-2026") and ("board_time", "10:20")
     * give board_dt=7-12-2026&board_time=10%3A20.
     */
    public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : postParameters) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            if (pair.getValue() != null) form.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For an HTTP error status, getInputStream throws, so such answers reach the caller as
            // an exception rather than a body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including thrown ones.
            connection.disconnect();
        }
    }
}
