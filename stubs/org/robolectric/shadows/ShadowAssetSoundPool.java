package org.robolectric.shadows;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in, not the project's code: completes Robolectric's SoundPool shadow, which does not
 * load from an AssetFileDescriptor. The descriptor's bytes are copied to a file that is loaded as a
 * path, so the sound gets an id and its plays are recorded under that file's path. Stops, which
 * Robolectric does not record, are recorded here. As on a device, a released pool loads nothing.
 */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
	private final SparseArray<String> loadedPaths = new SparseArray<>();
	private final List<Integer> stopped = new ArrayList<>();
	private boolean released;

	@Implementation
	protected int load(AssetFileDescriptor afd, int priority) {
		if (released)
			return 0;
		try {
			ByteBuffer bytes = ByteBuffer.allocate((int) afd.getLength());
			new FileInputStream(afd.getFileDescriptor()).getChannel().read(bytes, afd.getStartOffset());
			File file = File.createTempFile("soundpool", null);
			file.deleteOnExit();
			Files.write(file.toPath(), bytes.array());
			int id = load(file.getPath(), priority);
			loadedPaths.put(id, file.getPath());
			return id;
		} catch (IOException e) {
			return 0;
		}
	}

	/** The file that a sound was loaded from, under which its plays are recorded. */
	public String getLoadedPath(int soundId) {
		return loadedPaths.get(soundId);
	}

	@Implementation
	protected void stop(int streamID) {
		stopped.add(streamID);
	}

	public List<Integer> getStopped() {
		return stopped;
	}

	@Implementation
	protected void release() {
		released = true;
	}
}
