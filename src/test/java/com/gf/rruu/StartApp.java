package com.gf.rruu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.activity.DestinationActivity_V10;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.activity.StartAnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command: {@code mvn -B -q test -Dtest=StartApp [-Ddestination=东京]}. Runs the app from
 * its launcher activity against the backend stand-in and prints each screen that comes up: "== " and its
 * activity, then the texts it shows. It taps what a user must tap to go on: "开启旅程" at the end of the
 * intro, and at the destination choice the destination named by -Ddestination (typed into the search),
 * else it stops there. On the main screen it prints the update dialog and taps its "以后再说", then scrolls
 * the home down to its products.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ScreenTestBase {

	@Test
	public void run() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity screen = open(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher);
		String destination = System.getProperty("destination", "");
		while (screen != null) {
			if (screen instanceof StartAnimationActivity) {
				ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS); // the intro's animation
			}
			print(screen);
			if (screen instanceof StartAnimationActivity) {
				click(withText(screen, "开启旅程"));
			} else if (screen instanceof DestinationActivity_V10) {
				if (destination.isEmpty()) {
					System.out.println("-- 停在目的地选择：用 -Ddestination=<目的地> 选一个目的地，再往下走");
					return;
				}
				System.out.println("-- 搜索并选择 " + destination);
				((EditText) screen.findViewById(R.id.etSearch)).setText(destination);
				settle();
				choose(screen.findViewById(R.id.hintListView), destination);
			} else if (screen instanceof MainActivity) {
				Dialog update = ShadowDialog.getLatestDialog();
				System.out.println("== " + update.getClass().getSimpleName());
				System.out.print(shown(update.getWindow()));
				System.out.println("-- 以后再说");
				click(update.findViewById(R.id.tvCancel));
				System.out.println("-- 向下滑到商品");
				((ExpandableListView) screen.findViewById(R.id.expandListView)).setSelectedGroup(7);
				settle();
				System.out.print(shown(screen));
			}
			screen = next(screen);
		}
	}

	/** The screen this one starts, waiting up to 10 s of the app's clock for it; null if none. */
	private static Activity next(Activity from) throws Exception {
		for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(5);
		}
		Intent intent = nextStarted(from);
		return intent == null ? null : open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Taps the search hint that names this destination. */
	private static void choose(ListView hints, String name) throws InterruptedException {
		for (int i = 0; i < hints.getChildCount(); i++) {
			View row = hints.getChildAt(i);
			if (((TextView) row.findViewById(R.id.tvName)).getText().toString().equals(name)) {
				hints.performItemClick(row, hints.getFirstVisiblePosition() + i, 0);
				settle();
				return;
			}
		}
		throw new AssertionError("没有找到目的地 " + name);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.print(shown(screen));
	}
}
