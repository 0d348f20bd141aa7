// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.positioner.SKCurrentPositionListener).
package com.skobbler.ngx.positioner;

public interface SKCurrentPositionListener {

    void onCurrentPositionUpdate(SKPosition currentPosition);
}
