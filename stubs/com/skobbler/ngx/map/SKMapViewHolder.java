// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.map.SKMapViewHolder): a FrameLayout holding the plain map view; once resumed it reports the surface created.
package com.skobbler.ngx.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SKMapViewHolder extends FrameLayout {

    private final SKMapSurfaceView mapSurfaceView;
    private SKMapSurfaceListener listener;
    private boolean surfaceCreated;

    public SKMapViewHolder(Context context) {
        this(context, null);
    }

    public SKMapViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapSurfaceView = new SKMapSurfaceView(context);
        addView(mapSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SKMapSurfaceView getMapSurfaceView() {
        return mapSurfaceView;
    }

    public void setMapSurfaceListener(SKMapSurfaceListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which reports when its GL map surface is created, this stub posts
     * onSurfaceCreated once, at the first onResume with a listener set.
     */
    public void onResume() {
        if (surfaceCreated || listener == null) {
            return;
        }
        surfaceCreated = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSurfaceCreated(SKMapViewHolder.this);
            }
        });
    }
}
