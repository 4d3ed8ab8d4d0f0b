package com.lanretix.android.ast.client.resource;

import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Downloads and reads of the login pages' resources. */
public class ResourceUtil {

    /** The body of a GET, read into memory; tried up to retries times before the last error is thrown. */
    public static InputStream downloadUrl(String url, int connectTimeoutMs, int readTimeoutMs, int retries) throws IOException {
        IOException last = new IOException("no attempt");
        for (int i = 0; i < Math.max(1, retries); i++) {
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(connectTimeoutMs);
                con.setReadTimeout(readTimeoutMs);
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + con.getResponseCode() + " " + url);
                }
                return new ByteArrayInputStream(readAll(con.getInputStream()));
            } catch (IOException e) {
                last = e;
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
        throw last;
    }

    /** The JSON object in the stream (closed afterwards), or null when there is none. */
    public static JSONObject readJson(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            LogUtil.printStackTrace(e);
            return null;
        } finally {
            Util.closeQuietly(in);
        }
    }

    /** The file's content, or null when it cannot be opened. */
    public static InputStream readFile(String path) {
        try {
            return path == null ? null : new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
