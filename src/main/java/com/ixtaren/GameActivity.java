package com.ixtaren;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

/**
 * The game's activity; the native engine that runs the game in it is not part of this project.
 */
public class GameActivity extends Activity {
	public static GameActivity app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.OnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SoundManager.OnResume();
	}

	/**
	 * The folder of files the game gets at run time.
	 */
	public String getPath() {
		return getFilesDir().getAbsolutePath();
	}

	/**
	 * The folder of voice recordings, made when missing.
	 */
	public static String getAudioPath() {
		File dir = new File(app.getFilesDir(), "audio");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteDirectory(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteDirectory(child.getPath());
		}
		file.delete();
	}
}
