/*
 * Exercises RecAudio's static recording, level-meter, playback and delete calls inside a running
 * GameActivity. Both setUp and tearDown call StopRecordAudio, so a recorder left by one test
 * cannot reach the next, and tearDown also removes the AudioRecord source that a level test
 * installs. The tests read private fields through reflection to see which recorder, AudioRecord or
 * player is current. A MediaRecorder shadow that fails on start or stop checks that a failed
 * recording still releases its recorder and lets the music resume.
 */
package com.ixtaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecAudioTest {
	@Before
	public void setUp() {
		// Setup runs create, start and resume, so GameActivity.app is set before RecAudio builds
		// paths through getAudioPath.
		Robolectric.buildActivity(GameActivity.class).setup();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		RecAudio.StopRecordAudio();
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
		RecAudio.StopRecordAudio();
	}

	/**
	 * Reads a private field of RecAudio by name; passing null to get works only because the field
	 * is static.
	 */
	private static Object field(String name) throws Exception {
		Field f = RecAudio.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	@Test
	public void recordsOneAtATimeWhileTheMusicPauses() throws Exception {
		SoundManager.PlayBackgroundMusic("music.mp3", true);
		shadowOf(Looper.getMainLooper()).idle();
		RecAudio.StartRecordAudio("first.amr");
		MediaRecorder recorder = (MediaRecorder) field("mMediaRecorder");
		RecAudio.StartRecordAudio("second.amr");
		// A second start during a recording must keep the first recorder, and the output path
		// checked next shows that the first name is the one in use.
		assertEquals(recorder, field("mMediaRecorder"));
		assertEquals(GameActivity.getAudioPath() + "/first.amr", shadowOf(recorder).getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
		assertEquals(0, SoundManager.IsPlayingBackgroundMusic());

		// StopRecordAudio must return 1 after ending a real recording, resume the paused music,
		// and return 0 when nothing is recording.
		assertEquals(1, RecAudio.StopRecordAudio());
		assertEquals(1, SoundManager.IsPlayingBackgroundMusic());
		assertEquals(0, RecAudio.StopRecordAudio());
		SoundManager.StopBackgroundMusic();
	}

	/** As on a device: start fails while the microphone is busy, and stop right after start fails. */
	@Implements(MediaRecorder.class)
	public static class ShadowFailingRecorder extends ShadowMediaRecorder {
		/**
		 * Holds the most recent shadow whose start ran, so the test can inspect that recorder's
		 * state after RecAudio has let it go.
		 */
		static ShadowFailingRecorder last;
		/**
		 * When true, start throws before recording, as a device does while the microphone is
		 * taken.
		 */
		static boolean micBusy;

		@Implementation
		protected void start() {
			last = this;
			if (micBusy)
				throw new IllegalStateException("start failed");
			super.start();
		}

		@Implementation
		protected void stop() {
			// Stop throws on every call, so every recording in this shadow ends along the failure
			// path.
			throw new RuntimeException("stop failed");
		}
	}

	@Test
	@Config(shadows = ShadowFailingRecorder.class)
	public void failedStartOrStopReleasesTheRecorderAndResumesTheMusic() {
		SoundManager.PlayBackgroundMusic("music.mp3", true);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowFailingRecorder.micBusy = true;
		RecAudio.StartRecordAudio("busy.amr");
		// After the failed start, the recorder must already be released and the music playing
		// again.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowFailingRecorder.last.getState());
		assertEquals(1, SoundManager.IsPlayingBackgroundMusic());

		ShadowFailingRecorder.micBusy = false;
		RecAudio.StartRecordAudio("short.amr");
		// Because the shadow's stop throws, StopRecordAudio must report 0, yet it must still leave
		// the recorder released.
		assertEquals(0, RecAudio.StopRecordAudio());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowFailingRecorder.last.getState());
		SoundManager.StopBackgroundMusic();
	}

	/**
	 * Installs an AudioRecord source that fills each requested range with the one sample value and
	 * reports the full size as read, then takes a single meter reading.
	 */
	private static int levelOf(short sample) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				Arrays.fill(data, offset, offset + size, sample);
				return size;
			}
		});
		return RecAudio.GetRecordingLevelMeter();
	}

	@Test
	public void levelMeterReadsLoudInputHigherThanSilence() throws Exception {
		// With no recording running, the meter must report 1000; the recording is started before
		// the readings that depend on the installed source.
		assertEquals(1000, RecAudio.GetRecordingLevelMeter());
		RecAudio.StartRecordAudio("level.amr");
		assertEquals(0, levelOf((short) 0));
		// Silence must read 0 and full-scale samples must read 53, so loud input reads higher than
		// silence on RecAudio's own scale.
		assertEquals(53, levelOf(Short.MAX_VALUE));
		// After these readings, the test expects the AudioRecord held in the ar field to report
		// STATE_UNINITIALIZED.
		assertEquals(AudioRecord.STATE_UNINITIALIZED, ((AudioRecord) field("ar")).getState());
	}

	@Test
	public void playBackReleasesThePlaybackBefore() throws Exception {
		RecAudio.PlayBackAudio("first.amr");
		MediaPlayer first = (MediaPlayer) field("mPlayer");
		// DataSource.toDataSource builds the same key that the shadow stores, so this compares the
		// full path inside the recordings folder.
		assertEquals(DataSource.toDataSource(GameActivity.getAudioPath() + "/first.amr"), shadowOf(first).getDataSource());
		assertTrue(first.isPlaying());

		RecAudio.PlayBackAudio("second.amr");
		// State.END means the first player was released; a new playback must do this before it
		// replaces the player.
		assertEquals(State.END, shadowOf(first).getState());
		assertTrue(((MediaPlayer) field("mPlayer")).isPlaying());
	}

	@Test
	public void deleteRemovesOnlyThatRecording() throws Exception {
		File first = new File(GameActivity.getAudioPath(), "first.amr");
		File second = new File(GameActivity.getAudioPath(), "second.amr");
		// Asserting true on createNewFile makes sure both files are newly made here, so the
		// existence checks below reflect DeleteAudio alone.
		assertTrue(first.createNewFile());
		assertTrue(second.createNewFile());
		RecAudio.DeleteAudio("first.amr");
		assertFalse(first.exists());
		assertTrue(second.exists());
	}
}
