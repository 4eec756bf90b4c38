package com.belroro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.belroro.activity.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the backend replacement, launches the
 * manifest's launcher under Robolectric, lets the app run to its first real screen (through the guide
 * pages on a first run), prints that screen's name and texts and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		Activity shown = start(LoadingActivity.class);
		ViewPager guide = (ViewPager) shown.findViewById(R.id.loading_viewpager);
		if (guide.isShown()) {
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			shown.findViewById(R.id.bt_start).performClick();
		}
		final Activity from = shown;
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		shown = Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class),
				started[0]).setup().get();
		waitUntil(() -> true);
		screenshot(shown, "start");
		System.out.println("screen: " + shown.getClass().getSimpleName());
		System.out.println("texts:  " + texts(shown.getWindow().getDecorView()));
		System.out.println("screenshot: target/start.png");
	}
}
