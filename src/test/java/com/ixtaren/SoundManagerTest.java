/*
 * Drives SoundManager's static calls for background music, media effects, pooled effects, volume
 * and vibration against Robolectric's shadows. Because this state is static, setUp resets it for
 * each test: it starts a GameActivity, stops the music, unloads the media effects, clears
 * loadTable and sets the effect volume back to 1. The helpers run the main looper, look up a media
 * effect in soundData by its id, and write small files into the activity's files folder. Those
 * files let the tests cover loading from a file alongside loading from an asset.
 */
package com.ixtaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAssetSoundPool;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool.Playback;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
	private GameActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		SoundManager.StopBackgroundMusic();
		SoundManager.UnloadAllMediaSoundEffect();
		SoundManager.loadTable.clear();
		SoundManager.SetEffectVolume(1);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null when no entry carries that id, which the unload assertions rely on.
	 */
	private static SoundData effect(int id) {
		for (SoundData sd : SoundManager.soundData)
			if (sd.getHashcode() == id)
				return sd;
		return null;
	}

	private void writeFile(String name) throws Exception {
		// The three bytes are arbitrary content; the tests only need the file to exist under
		// getPath.
		Files.write(new File(activity.getPath(), name).toPath(), new byte[] {1, 2, 3});
	}

	@Test
	public void backgroundMusicPlaysFromAssetOrFileAndStops() throws Exception {
		SoundManager.PlayBackgroundMusic("music.mp3", true);
		idle();
		assertEquals(1, SoundManager.IsPlayingBackgroundMusic());
		SoundManager.PauseBackgroundMusic();
		assertEquals(0, SoundManager.IsPlayingBackgroundMusic());
		SoundManager.ResumeBackgroundMusic();
		assertEquals(1, SoundManager.IsPlayingBackgroundMusic());
		SoundManager.StopBackgroundMusic();
		assertEquals(0, SoundManager.IsPlayingBackgroundMusic());

		writeFile("downloaded.mp3");
		// This name exists only as a file in the files folder, and passing false makes the call
		// play it from that file rather than from an asset.
		SoundManager.PlayBackgroundMusic("downloaded.mp3", false);
		idle();
		assertEquals(1, SoundManager.IsPlayingBackgroundMusic());

		// A name found neither as an asset nor as a file must leave the music stopped, not still
		// playing the earlier track.
		SoundManager.PlayBackgroundMusic("missing.mp3", false);
		idle();
		assertEquals(0, SoundManager.IsPlayingBackgroundMusic());
	}

	@Test
	public void volumesAreClampedToZeroToOne() {
		// Values outside 0 to 1 are clamped: 1.5 reads back as 1 and -0.2 as 0. The music volume
		// is then set back to 1 so that later tests are not muted.
		SoundManager.SetBackgoundMusicVolume(1.5f);
		assertEquals(1f, SoundManager.GetBackgoundMusicVolume(), 0);
		SoundManager.SetBackgoundMusicVolume(-0.2f);
		assertEquals(0f, SoundManager.GetBackgoundMusicVolume(), 0);
		SoundManager.SetBackgoundMusicVolume(1);
		SoundManager.SetEffectVolume(1.5f);
		assertEquals(1f, SoundManager.GetEffectVolume(), 0);
		SoundManager.SetEffectVolume(-0.2f);
		assertEquals(0f, SoundManager.GetEffectVolume(), 0);
	}

	@Test
	public void mediaEffectsLoadOncePlayAndStop() {
		int hit = SoundManager.LoadMediaSoundEffect("hit.ogg");
		// The id is the String hashCode of the name, and loading the same name again returns that
		// id without adding an entry, so three loads leave two.
		assertEquals("hit.ogg".hashCode(), hit);
		assertEquals(hit, SoundManager.LoadMediaSoundEffect("hit.ogg"));
		int boom = SoundManager.LoadMediaSoundEffect("boom.ogg");
		assertEquals(2, SoundManager.soundData.size());

		SoundManager.PlayMediaEffect(hit, false);
		SoundManager.PlayMediaEffect(boom, true);
		idle();
		assertTrue(effect(hit).isPlaying() && effect(boom).isPlaying());
		SoundManager.StopMediaEffect(hit);
		assertFalse(effect(hit).isPlaying());
		SoundManager.StopAllMediaEffect();
		assertFalse(effect(boom).isPlaying());

		// With the effect volume at 0, a play call must not start playback.
		SoundManager.SetEffectVolume(0);
		SoundManager.PlayMediaEffect(hit, false);
		idle();
		assertFalse(effect(hit).isPlaying());

		SoundManager.SetEffectVolume(0.5f);
		SoundManager.PlayMediaEffect(hit, false);
		SoundManager.PlayMediaEffect(boom, false);
		idle();
		// StopMediaEffects stops every id in the array in one call.
		SoundManager.StopMediaEffects(new int[] {hit, boom});
		assertFalse(effect(hit).isPlaying() || effect(boom).isPlaying());

		SoundManager.UnloadMediaSoundEffect(hit);
		assertEquals(null, effect(hit));
		SoundManager.UnloadAllMediaSoundEffect();
		assertTrue(SoundManager.soundData.isEmpty());
	}

	@Test
	public void mediaEffectFromAFilePlaysEveryTime() throws Exception {
		writeFile("voice.ogg");
		int voice = SoundManager.LoadMediaSoundEffect("voice.ogg");
		// The effect is played twice from the same file; each pass must leave it valid and
		// playing, not only the first.
		for (int i = 0; i < 2; i++) {
			SoundManager.PlayMediaEffect(voice, false);
			idle();
			assertTrue(effect(voice).IsValid() && effect(voice).isPlaying());
		}
	}

	@Test
	public void pooledEffectsLoadPlayAndStop() {
		// Shadow.extract returns the pool's shadow, which loads asset sounds through temporary
		// files so that each loaded id has a path and each stop is recorded.
		ShadowAssetSoundPool pool = Shadow.extract(SoundManager.effectPool);
		int hit = SoundManager.LoadSoundEffect("hit.mp3");
		int boom = SoundManager.LoadSoundEffect("boom.mp3");
		assertNotEquals(0, hit);
		assertNotEquals(hit, boom);
		assertEquals(hit, SoundManager.LoadSoundEffect("hit.mp3"));
		// 0 is the result for a failed load, so real ids must be nonzero and distinct.
		assertEquals(0, SoundManager.LoadSoundEffect("missing.mp3"));

		SoundManager.SetEffectVolume(0.5f);
		SoundManager.PlayEffect(hit, true);
		SoundManager.PlayEffect(boom, false);
		List<Playback> plays = pool.getPathPlaybacks(pool.getLoadedPath(hit));
		assertEquals(1, plays.size());
		// The playback's left volume must equal the effect volume of 0.5, and looping must map to
		// a loop of -1 while a single play maps to 0.
		assertEquals(0.5f, plays.get(0).leftVolume, 0);
		assertEquals(-1, plays.get(0).loop);
		assertEquals(0, pool.getPathPlaybacks(pool.getLoadedPath(boom)).get(0).loop);
		SoundManager.SetEffectVolume(0);
		SoundManager.PlayEffect(hit, false);
		// At zero volume, PlayEffect must record no new playback, so the count stays at 1.
		assertEquals(1, pool.getPathPlaybacks(pool.getLoadedPath(hit)).size());

		pool.getStopped().clear();
		SoundManager.StopEffects(new int[] {hit});
		SoundManager.StopAllEffect();
		// StopEffects with hit and then StopAllEffect must pass exactly hit, hit, boom and 0 to
		// SoundPool.stop, in that order.
		assertEquals(List.of(hit, hit, boom, 0), pool.getStopped());

		SoundManager.UnloadSoundEffect(hit);
		// Unloading drops the old id, so loading the name again must give a different id.
		assertNotEquals(hit, SoundManager.LoadSoundEffect("hit.mp3"));
		SoundManager.UnloadAllSoundEffect();
		assertTrue(SoundManager.loadTable.isEmpty());
		// After UnloadAllSoundEffect the pool must still load, since a released pool in the shadow
		// returns 0 for every load.
		assertNotEquals(0, SoundManager.LoadSoundEffect("hit.mp3"));
	}

	@Test
	public void vibrateRunsTheVibratorBriefly() {
		SoundManager.Vibrate();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Vibrate must run the vibrator for 100 ms.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
	}
}
