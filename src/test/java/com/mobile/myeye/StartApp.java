/*
 * Runs the app's start as a host would: the splash activity is built, five seconds of simulated
 * time pass on the main looper, and then whatever activity the splash started is built from its
 * recorded intent. Each stage is printed rather than asserted.
 */
package com.mobile.myeye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mobile.myeye.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The app's start: the host launches WelcomeActivity, the splash plays, and the login screen comes up. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		System.out.println("started " + splash.getLocalClassName());
		// The splash hands over on a delayed main-looper message, so simulated time must pass
		// before it starts the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash finished: " + splash.isFinishing() + ", next: " + next);
		// The next activity's class is loaded from the intent's component name, so this works for
		// whatever screen the splash chooses.
		Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("up: " + login.getLocalClassName());
	}
}
