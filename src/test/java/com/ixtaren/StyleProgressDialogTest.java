/*
 * Checks StyleProgressDialog's text line and loading animation. With a message, the title line is
 * visible and shows it, and the loading image's AnimationDrawable runs until the dialog is
 * dismissed. With a null or empty message, the line is GONE. The show helper sets the message
 * before showing and then runs the main looper, so posted work such as starting the animation
 * happens before the checks.
 */
package com.ixtaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mobgameen.threekingunited.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyleProgressDialogTest {
	/**
	 * JUnit makes a new test instance for each method, so each test gets its own freshly set-up
	 * activity.
	 */
	private final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

	private StyleProgressDialog show(String message) {
		StyleProgressDialog dialog = new StyleProgressDialog(activity);
		dialog.setMessage(message);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void showsTheMessageAndAnimatesUntilDismissed() {
		StyleProgressDialog dialog = show("Loading");
		TextView text = dialog.findViewById(R.id.progresstitle);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("Loading", text.getText().toString());
		AnimationDrawable animation = (AnimationDrawable) dialog.findViewById(R.id.loadingImageView).getBackground();
		assertTrue(animation.isRunning());

		dialog.dismiss();
		// The looper runs again so that work done on dismissal finishes before the animation is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(animation.isRunning());
	}

	@Test
	public void hidesTheTextLineWithoutAMessage() {
		assertEquals(View.GONE, show(null).findViewById(R.id.progresstitle).getVisibility());
		assertEquals(View.GONE, show("").findViewById(R.id.progresstitle).getVisibility());
	}
}
