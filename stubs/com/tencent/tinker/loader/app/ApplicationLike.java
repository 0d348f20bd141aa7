// Stand-in for Tinker's ApplicationLike (com.tencent.tinker.loader.app.ApplicationLike): the app's real application code, driven by TinkerApplication.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public abstract class ApplicationLike {

    private final Application application;

    /**
     * Takes only the Application; Tinker's constructor also takes flags, start times and a result
     * Intent.
     */
    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
