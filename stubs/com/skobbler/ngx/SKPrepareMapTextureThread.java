// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.SKPrepareMapTextureThread): there are no textures to unpack; when run it reports them prepared on the main looper.
package com.skobbler.ngx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SKPrepareMapTextureThread extends Thread {

    private final SKPrepareMapTextureListener listener;

    public SKPrepareMapTextureThread(Context context, String mapResourcesPath, String zipName, SKPrepareMapTextureListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMapTexturesPrepared(true);
            }
        });
    }
}
