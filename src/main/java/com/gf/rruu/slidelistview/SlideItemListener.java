/*
 * Callback for a sliding list item that has opened or closed.
 */
package com.gf.rruu.slidelistview;

/**
 * Each callback gets the item's position and the slide direction.
 */
public interface SlideItemListener {

    public void onOpend(int position, boolean toRight);

    public void onClosed(int position, boolean fromRight);
}
