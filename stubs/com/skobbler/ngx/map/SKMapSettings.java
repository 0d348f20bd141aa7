// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.map.SKMapSettings): gesture switches of a map, ignored by the plain view.
package com.skobbler.ngx.map;

public class SKMapSettings {

    public void setMapPanningEnabled(boolean enabled) {
    }

    public void setMapZoomingEnabled(boolean enabled) {
    }

    public void setMapRotationEnabled(boolean enabled) {
    }

    public void setInertiaPanningEnabled(boolean enabled) {
    }

    public void setInertiaZoomingEnabled(boolean enabled) {
    }

    public void setInertiaRotatingEnabled(boolean enabled) {
    }

    public void setZoomWithAnchorEnabled(boolean enabled) {
    }
}
