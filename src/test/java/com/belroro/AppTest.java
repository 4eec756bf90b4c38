package com.belroro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belroro.data.UserData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend replacement on 127.0.0.1 once, points the app at it, and gives each test a fresh state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static Backend backend;
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void freshState() throws Exception {
		if (backend == null) {
			backend = new Backend(new File("stubs/backend/seed"));
			System.setProperty("belroro.host", backend.start(0));
		}
		backend.reset();
		// the app keeps the user in a singleton bound to the application; each test has a new one
		Field f = UserData.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** closes every screen the test opened, so that no timer or task of one test runs into the next */
	@After
	public void closeScreens() {
		for (ActivityController<?> c : started) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the app
			}
		}
		started.clear();
	}

	/** starts a screen as the system would, from its intent */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		started.add(c);
		return c.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** whether a shown dialog holds that text */
	protected static boolean dialogShows(String text) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** logs the seeded user 13800000001 / 123456 in, as LoginActivity does */
	protected static void loggedIn() {
		UserData.getInstance().save("13800000001", "10001", "123456", "50001");
	}

	/** runs the main looper (and the clock) until the condition holds; background requests run on real threads */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** a pull-up with no network, as the user starts it: the pull view refreshes, then the screen is told */
	protected static void offlinePullEnds(PullToRefreshBase.OnRefreshListener2<ScrollView> screen, View view) {
		@SuppressWarnings("unchecked")
		PullToRefreshBase<ScrollView> pull = (PullToRefreshBase<ScrollView>) view;
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pull.setRefreshing(false);
		screen.onPullUpToRefresh(pull);
		assertFalse(pull.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(online);
	}

	/** the next activity the given one started, or null */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** waits for the activity to start another, then starts that one as the system would */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		final Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = next(from)) != null);
		if (!intent[0].getComponent().getClassName().equals(expected.getName())) {
			fail("started " + intent[0].getComponent().getClassName() + ", not " + expected.getName());
		}
		return start(expected, intent[0]);
	}

	/** draws the activity's window into target/NAME.png (the test needs @GraphicsMode(NATIVE)) */
	protected static void screenshot(Activity activity, String name) throws java.io.IOException {
		View decor = activity.getWindow().getDecorView();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** the texts of every shown TextView under a view */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
