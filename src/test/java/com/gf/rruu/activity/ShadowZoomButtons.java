package com.gf.rruu.activity;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** osmdroid's MapView drives a ZoomButtonsController, which Robolectric leaves broken: its calls do nothing here. */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtons {

	@Implementation
	protected void __constructor__(View ownerView) {
	}

	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}

	@Implementation
	protected void setVisible(boolean visible) {
	}
}
