// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.versioning.SKMapUpdateListener).
package com.skobbler.ngx.versioning;

public interface SKMapUpdateListener {

    void onMapVersionSet(int version);

    void onNewVersionDetected(int version);

    void onNoNewVersionDetected();

    void onVersionFileDownloadTimeout();
}
