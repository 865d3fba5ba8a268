/*
 * Both public posts build a body and send it, with its content type, through the private post.
 * That method records each open connection by URL so that cancel, called from another thread, can
 * disconnect it, and it drops the record when the post ends.
 */
package com.solbetor.finder.controllers;

import android.content.Context;
import android.net.Uri;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.utils.LogUtils;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Posts a query's request, as JSON or as a form, and returns the reply's body; null when the
 * request fails, the server answers with an error status or the request is cancelled.
 */
public class HttpRequestController {

    /**
     * A concurrent map, since cancel walks it while posts on other threads add and remove entries.
     */
    private final Map<String, HttpURLConnection> openConnections = new ConcurrentHashMap<>();

    public String postJson(String url, String json, BaseRequest request, Context context) {
        return post(url, "application/json; charset=utf-8", json);
    }

    public String postForm(String url, Map<String, String> form, Context context) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // Fields are joined with & from the second one on: for example, a=1 and b=x y give
            // a=1&b=x%20y.
            body.append(body.length() > 0 ? "&" : "")
                    .append(Uri.encode(field.getKey())).append('=').append(Uri.encode(field.getValue()));
        }
        return post(url, "application/x-www-form-urlencoded", body.toString());
    }

    /**
     * Stops the requests that are running to a URL ending with the service path.
     */
    public void cancel(String path) {
        for (Map.Entry<String, HttpURLConnection> connection : openConnections.entrySet()) {
            // This is a suffix match, so every running post whose URL ends with the path is
            // disconnected, and its blocked read then fails so that post returns null.
            if (connection.getKey().endsWith(path)) {
                connection.getValue().disconnect();
            }
        }
    }

    private String post(String url, String contentType, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connection is registered before the body is written, so cancel can reach it
            // during the upload and while waiting for the reply.
            openConnections.put(url, connection);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Only 2xx statuses pass: 404 / 100 is 4, so a 404 returns null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return IOUtils.toString(in, StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.logError("HttpRequestController", url, e);
            return null;
        } finally {
            if (connection != null) {
                // The entry is removed only if it is still this connection, which leaves a newer
                // post to the same URL registered.
                openConnections.remove(url, connection);
                connection.disconnect();
            }
        }
    }
}
