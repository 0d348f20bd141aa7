// Stand-in for the MLink deep-link SDK (com.zxinsight.MLink): routes links locally to the registered callbacks; with no app store, checkYYB always fails.
package com.zxinsight;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxinsight.mlink.MLinkCallback;
import com.zxinsight.mlink.YYBCallback;

import java.util.HashMap;
import java.util.Map;

public class MLink {

    private static final MLink instance = new MLink();

    private final Map<String, MLinkCallback> callbacks = new HashMap<>();
    private MLinkCallback defaultCallback;

    public static MLink getInstance(Context context) {
        return instance;
    }

    public synchronized void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public synchronized void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    /** Calls the callback registered for the uri's host (or scheme), else the default one, with the query parameters. */
    public void router(Context context, Uri uri) {
        MLinkCallback callback;
        synchronized (this) {
            callback = callbacks.get(uri.getHost());
            if (callback == null) {
                callback = callbacks.get(uri.getScheme());
            }
            if (callback == null) {
                callback = defaultCallback;
            }
        }
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        callback.execute(params, uri, context);
    }

    /** No app store can be reached, so the callback's onFailed is posted on the main looper. */
    public void checkYYB(final Context context, final YYBCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(context);
            }
        });
    }
}
