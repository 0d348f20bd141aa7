// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.map.SKMapPOI): passed to SKMapSurfaceListener callbacks only.
package com.skobbler.ngx.map;

public class SKMapPOI {
}
