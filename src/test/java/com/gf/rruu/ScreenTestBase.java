package com.gf.rruu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.gf.rruu.activity.BaseActivity;
import com.gf.rruu.api.BackendBase;
import com.gf.rruu.utils.CommonUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens as a user would, against the backend stand-in: start a screen with the
 * intent its real caller sends, type and click, let the main looper run until the stand-in has
 * answered, then look at what the screen shows or which screen it started.
 */
public abstract class ScreenTestBase extends BackendBase {

	@Before
	public void playAnyVideo() {
		// Robolectric's media player knows no data source until it is told its length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@Before
	public void forgetEarlierScreens() {
		// The list of open screens is static, so screens of earlier tests would stay in it.
		BaseActivity.activityList.clear();
	}

	@Before
	public void forgetTheLastClick() throws ReflectiveOperationException {
		// CommonUtils.isFastDoubleClick keeps the last click's time in a static field, which outlives
		// a test, while every test's clock starts again.
		Field last = CommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	/** Starts a screen with these extras and lets it load. */
	protected static <A extends Activity> A start(Class<A> screen, Bundle extras) throws InterruptedException {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return open(screen, intent);
	}

	/** Creates, starts and resumes the screen for this intent, then lets it load. */
	protected static <A extends Activity> A open(Class<A> screen, Intent intent) throws InterruptedException {
		A activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** The next screen this one started (permission requests aside), opened as the system would. */
	protected static <A extends Activity> A follow(Activity from, Class<A> expected) throws InterruptedException {
		Intent intent = nextStarted(from);
		assertNotNull("no screen was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(expected, intent);
	}

	protected static Intent nextStarted(Activity from) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && intent.getComponent() == null);
		return intent;
	}

	/**
	 * Runs the main looper, 10 ms of the app's clock at a time, until the condition holds, waiting
	 * for the stand-in's replies.
	 */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(5);
		}
	}

	/**
	 * Runs the main looper through 400 ms of the app's clock, so that requests sent now are
	 * answered and shown.
	 */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(5);
		}
	}

	/** Drags a finger down over the top half of this pull-to-refresh layout. */
	protected static void pull(View layout) {
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 4f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y * 3, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y * 3, 0));
	}

	protected static void click(View view) throws InterruptedException {
		assertTrue(view.performClick());
		settle();
	}

	/** The shown view whose text is exactly this. */
	protected static View withText(Activity activity, String text) {
		for (TextView view : texts(activity.getWindow().getDecorView())) {
			if (text.contentEquals(view.getText())) {
				return view;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	/** Every text the screen shows, in layout order. */
	protected static String shown(Activity activity) {
		return shown(activity.getWindow());
	}

	/** Every text the window (a screen's or a dialog's) shows, in layout order. */
	protected static String shown(Window window) {
		StringBuilder sb = new StringBuilder();
		for (TextView view : texts(window.getDecorView())) {
			sb.append(view.getText()).append('\n');
		}
		return sb.toString();
	}

	private static List<TextView> texts(View root) {
		List<TextView> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<TextView> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
