// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.SKPrepareMapTextureListener).
package com.skobbler.ngx;

public interface SKPrepareMapTextureListener {

    void onMapTexturesPrepared(boolean prepared);
}
