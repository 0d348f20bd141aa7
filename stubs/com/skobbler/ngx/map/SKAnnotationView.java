// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.map.SKAnnotationView): the view drawn for an annotation.
package com.skobbler.ngx.map;

import android.view.View;

public class SKAnnotationView {

    private View view;

    public void setView(View view) {
        this.view = view;
    }
}
