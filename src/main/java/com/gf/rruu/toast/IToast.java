/*
 * Builder-style toast contract: setters return the toast for chaining, then show() or cancel().
 */
package com.gf.rruu.toast;

import android.view.View;

public interface IToast {
    IToast setText(String s);

    IToast setDuration(long duration);

    IToast setGravity(int gravity, int xOffset, int yOffset);

    IToast setView(View view);

    void show();

    void cancel();

    IToast setMargin(float horizontalMargin, float verticalMargin);
}
