/*
 * A Robolectric test of the home screen: each tile starts its activity, the side pane opens on its
 * switch, and the hotline asks before dialling. opened clicks a view and takes the next started
 * intent from the queue, so each assertion sees only the start its own click made.
 */
package com.melmenia.cqym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SlidingPaneLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import com.melmenia.cqym.activity.HomeActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.activity.MomCircleHomeActivity;
import com.melmenia.cqym.activity.MomCourseActivity;
import com.melmenia.cqym.activity.ProfessorActivity;
import com.melmenia.cqym.activity.RemindActivity;

/**
 * Home's tiles open their areas, the avatar asks a logged-out user to log in, the side pane
 * toggles and the hotline asks before it calls.
 */
public class HomeTest extends ServerTestBase {

	@Test
	public void tilesOpenTheirAreasAndThePaneToggles() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(ProfessorActivity.class.getName(), opened(home, R.id.expert).getComponent().getClassName());
		assertEquals(MomCourseActivity.class.getName(), opened(home, R.id.mom_course).getComponent().getClassName());
		assertEquals(MomCircleHomeActivity.class.getName(), opened(home, R.id.mom_circle).getComponent().getClassName());
		Intent calendar = opened(home, R.id.calendar);
		assertEquals(RemindActivity.class.getName(), calendar.getComponent().getClassName());
		// The calendar tile opens RemindActivity with remind_type 2.
		assertEquals(2, calendar.getIntExtra("remind_type", 0));
		// With no one logged in, the avatar leads to the login screen.
		assertEquals(LoginActivity.class.getName(), opened(home, R.id.user_icon).getComponent().getClassName());

		SlidingPaneLayout pane = (SlidingPaneLayout) home.findViewById(R.id.slidingpanellayout);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pane.isOpen());
		home.findViewById(R.id.switch_open).performClick();
		// Robolectric draws no frames, so the slide is stepped here as drawing would.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pane.computeScroll();
		}
		assertTrue(pane.isOpen());

		home.findViewById(R.id.phone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.call_phone), shadowOf(confirm).getMessage().toString());
		// Nothing is dialled while the confirmation is still showing.
		assertFalse(shadowOf(home).getNextStartedActivity() != null);
		// Here too the negative button confirms; only then does an ACTION_CALL to the hotline
		// start.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:05550101000", call.getDataString());
	}

	private static Intent opened(HomeActivity home, int tile) {
		home.findViewById(tile).performClick();
		return shadowOf(home).getNextStartedActivity();
	}
}
