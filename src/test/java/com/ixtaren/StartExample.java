package com.ixtaren;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game's activity as Android would, with Robolectric as the host:
 * mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().start().resume().get();
		System.out.println("Started " + activity.getClass().getName());
		System.out.println("Files folder: " + activity.getPath());
		System.out.println("Recordings folder: " + GameActivity.getAudioPath());
	}
}
