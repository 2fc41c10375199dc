/*
 * Sends form-encoded POST requests and reports each result to a DataCallBack. doPost calls
 * onHttpStart on the calling thread and builds the body. It then runs the request on a new thread
 * and posts the outcome to the main looper. There the callback gets either processData with the
 * body text or onFailed, and then onFinish in both cases. getGlobal is one such request, keyed by
 * the saved shop's id.
 */
package com.lz.beauty.compare.shop.support.http.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lz.beauty.compare.shop.support.utils.PrefController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form-encoded POSTs to the shop's API on a background thread; the answer comes back on the main thread.
 */
public class HttpRequestClient {

    public static void doPost(Context context, final String url, Map<String, Object> params, final DataCallBack callBack, final int type) {
        callBack.onHttpStart();
        // Pairs are joined with & and both key and value are UTF-8 URL-encoded; a null value
        // becomes the text null through String.valueOf. Example: {shop_id=7} gives shop_id=7.
        final StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    // Only a 200 answer yields a body. Any other code, or any exception, leaves
                    // body null, so the request ends in onFailed.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            // Keeps reading until read returns -1 at the end of the stream.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                bytes.write(buffer, 0, n);
                            }
                        }
                        body = bytes.toString("UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied to a final local so the main-thread runnable can read it.
                final String answer = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            callBack.processData(answer, true, type);
                        } else {
                            callBack.onFailed(type);
                        }
                        // onFinish runs after either branch, so a caller can clear its loading
                        // state there.
                        callBack.onFinish(type);
                    }
                });
            }
        }, "HttpRequestClient").start();
    }

    public static void getGlobal(Context context, DataCallBack callBack, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
        doPost(context, "http://api.shop.example/merchants/api/front/1.9/global", params, callBack, type);
    }
}
