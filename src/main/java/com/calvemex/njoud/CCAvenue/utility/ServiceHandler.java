/*
 * Builds a URL-encoded form from name-value pairs and sends it over HttpURLConnection, as the
 * query string of a GET or as the body of a POST, then reads the whole response body as UTF-8. The
 * call blocks the calling thread until the body is read. Any exception ends in null, including an
 * error status (400 and up), because getInputStream throws for those.
 */
package com.calvemex.njoud.CCAvenue.utility;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * A blocking HTTP call for the payment flow (run it off the main thread): GET or POST with form
 * parameters, answering the response body, or null when the call failed.
 */
public class ServiceHandler {

    /**
     * Codes for makeServiceCall's method argument; any other value opens a plain GET of the bare
     * url and drops the parameters.
     */
    public static final int GET = 1;
    public static final int POST = 2;

    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    // The separator goes only between pairs, so the form never starts or ends with
                    // '&'.
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // URLEncoder turns a space into '+' and '&' into %26, so the pair ("a b",
                    // "x&y") becomes a+b=x%26y; a null value is sent as an empty value, as in
                    // "a=".
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
            String target = method == GET && form.length() > 0 ? url + (url.contains("?") ? "&" : "?") + form : url;
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            // setDoOutput has to come before getOutputStream; writing the body is what sends the
            // POST, and reading the input stream below completes it.
            if (method == POST) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies in 4 KB chunks until read reports end of stream with -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
