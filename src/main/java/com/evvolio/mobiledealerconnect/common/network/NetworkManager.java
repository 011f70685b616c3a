/*
 * Runs JSON requests over HttpURLConnection on a shared pool of daemon worker threads and posts
 * each outcome to a Handler through a JsonCallback. The request classes share one lazily created
 * instance from getInstance. sendJson chooses GET or POST from the body and reports one of three
 * outcomes: parsed JSON for a 2xx status, the status code for any other status, or an exception
 * message. The connection is released in the finally block on every path.
 */
package com.evvolio.mobiledealerconnect.common.network;

import android.os.Handler;
import android.os.Looper;

import com.evvolio.mobiledealerconnect.common.network.request.SearchPartsRequest;
import com.evvolio.mobiledealerconnect.common.utils.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's HTTP + JSON client: each call runs off the main thread against AppConfig.serverUrl
 * and its result is delivered on the caller's Handler.
 */
public class NetworkManager {
    /**
     * Applied to both connecting and reading, so a stalled server ends in a
     * SocketTimeoutException, an IOException, that reaches onError after 15 s at either stage.
     */
    private static final int TIMEOUT_MS = 15000;
    private static NetworkManager sInstance;

    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones; daemon
     * threads do not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "network");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * One of these is posted per sendJson call and runs on the chosen Handler's thread, never on
     * the worker thread.
     */
    public interface JsonCallback {
        void onResponse(JSONObject json);

        void onError(String message);

        void onStatusError(int statusCode);
    }

    /**
     * synchronized so that two threads calling it at once cannot create two instances.
     */
    public static synchronized NetworkManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkManager();
        }
        return sInstance;
    }

    /**
     * The request builds the path from pso and sends through this manager, so results reach the
     * listener on its own Handler.
     */
    public void searchParts(SearchPartsRequest.Listener listener, int pso) {
        new SearchPartsRequest(listener, pso).send(this);
    }

    /**
     * GET when body is null, POST otherwise; path is appended to AppConfig.serverUrl.
     */
    public void sendJson(final String path, final JSONObject body, Handler handler, final JsonCallback callback) {
        // Resolved on the calling thread before the job is queued; a null handler means callbacks
        // run on the main thread.
        final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // path is appended as is, so callers encode query values themselves;
                    // NavigationTreeRequest uses Uri.encode for this.
                    connection = (HttpURLConnection) new URL(AppConfig.serverUrl + path).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestProperty("Accept", "application/json");
                    // Without a body no method is set, so HttpURLConnection uses its default, GET.
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        // The bytes are UTF-8, matching the declared charset. The body is written
                        // before getResponseCode, because asking for the status is what completes
                        // the request.
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    final int code = connection.getResponseCode();
                    // Only 2xx counts as success: 204 continues, while 404 or 500 go to
                    // onStatusError without the body being read.
                    if (code < 200 || code > 299) {
                        target.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onStatusError(code);
                            }
                        });
                        // The return still runs the finally block, so the connection is
                        // disconnected.
                        return;
                    }
                    String text = readAll(connection.getInputStream());
                    // An empty or whitespace-only body, as sent with 204, becomes an empty
                    // JSONObject instead of raising a JSONException.
                    final JSONObject json = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(json);
                        }
                    });
                } catch (IOException | JSONException | RuntimeException e) {
                    // String.valueOf turns a null exception message into the text "null", so
                    // onError never receives null.
                    final String message = String.valueOf(e.getMessage());
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(message);
                        }
                    });
                } finally {
                    // connection stays null when building the URL or opening the connection threw.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and decodes the whole buffer once as UTF-8, so
     * a multi-byte character split across two chunks stays intact. The stream is closed even when
     * reading fails.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
