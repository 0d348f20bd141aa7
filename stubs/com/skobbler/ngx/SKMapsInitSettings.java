// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.SKMapsInitSettings): keeps the preinstalled-maps path.
package com.skobbler.ngx;

public class SKMapsInitSettings {

    private String preinstalledMapsPath;

    public void setPreinstalledMapsPath(String path) {
        preinstalledMapsPath = path;
    }
}
