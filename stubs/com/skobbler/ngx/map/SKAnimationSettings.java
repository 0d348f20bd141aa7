// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.map.SKAnimationSettings).
package com.skobbler.ngx.map;

public class SKAnimationSettings {

    public static final int ANIMATION_NONE = 0;
}
