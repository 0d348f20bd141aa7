/*
 * Checks under Robolectric that starting the application sets up what screens rely on: the
 * application class, its lifecycle delegate, the image loader, the base URL, shared display
 * options, the screen width and working preferences.
 */
package com.gf.rruu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationLikeSetsUpWhatTheScreensUse() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof RRUUApp);
		// TinkerApplication created the class RRUUApp names and handed it the lifecycle.
		assertSame(app, RRUUApplicationLike.app.getApplication());
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals("http://api.tripapp.example/client/v10/app.api", URLHelper.BaseURL);
		assertNotNull(DataMgr.options);
		assertTrue(DataMgr.screenWidth > 0);
		PreferenceHelper.saveToSharedPreferences("Key", "value");
		// The read names the expected value type by its class name, and a round trip through the
		// same key must return what was saved.
		assertEquals("value", PreferenceHelper.getFromSharedPreferences("Key", String.class.getName()));
	}
}
