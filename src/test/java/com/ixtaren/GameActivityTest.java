/*
 * Checks that setting up the activity publishes it as GameActivity.app and that both its files
 * folder and its recordings folder exist. Then, with background music and one media effect started
 * and the effect stopped again, it checks that pausing the activity pauses the music, and that
 * resuming brings the music back while leaving the stopped effect silent.
 */
package com.ixtaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Test
	public void startsAndPausesAndResumesOnlyPlayingSounds() {
		// Every data source gets media info of 100000 ms with no preparation delay, which
		// Robolectric's MediaPlayer shadow needs before it will accept a source name.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		assertSame(activity, GameActivity.app);
		assertTrue(new File(activity.getPath()).isDirectory());
		assertTrue(new File(GameActivity.getAudioPath()).isDirectory());

		SoundManager.PlayBackgroundMusic("music.mp3", true);
		int hit = SoundManager.LoadMediaSoundEffect("hit.ogg");
		SoundManager.PlayMediaEffect(hit, false);
		// Running the queued main-looper tasks lets the asynchronous prepares finish, so the
		// effect is really playing before it is stopped.
		shadowOf(Looper.getMainLooper()).idle();
		SoundManager.StopMediaEffect(hit);

		controller.pause();
		assertEquals(0, SoundManager.IsPlayingBackgroundMusic());
		controller.resume();
		assertEquals(1, SoundManager.IsPlayingBackgroundMusic());
		// The test takes the last entry of soundData to be the hit effect loaded above; resume
		// must not restart it, because it was not playing when the pause came.
		assertFalse(SoundManager.soundData.lastElement().isPlaying());
	}
}
