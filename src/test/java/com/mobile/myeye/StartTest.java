/*
 * Checks that the splash starts nothing at first, and that after five simulated seconds it has
 * started LoginActivity, is finishing, and has left a visible login button.
 */
package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mobile.myeye.activity.LoginActivity;
import com.mobile.myeye.activity.WelcomeActivity;
import com.mobile.watashi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the splash plays, then the login screen is up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashLeadsToLogin() {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Nothing may be started before the delay runs.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		// Five simulated seconds run the splash's delayed hand-over.
		Steps.idle(5000);
		LoginActivity login = Steps.next(splash, LoginActivity.class);
		assertTrue(splash.isFinishing());
		assertTrue(login.findViewById(R.id.btnLogin).isShown());
	}
}
