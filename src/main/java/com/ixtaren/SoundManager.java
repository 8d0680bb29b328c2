/*
 * Static audio hub with three independent channels. Media effects are SoundData objects in
 * soundData, keyed by the hashCode of their name, and LoadMediaSoundEffect returns that hash as
 * the id the other Media methods take. Short effects go through a SoundPool, with loadTable
 * mapping each requested name to the pool's sample id. Background music is one SoundData in
 * background, replaced on each PlayBackgroundMusic. OnPause pauses the media effects and
 * background track that are playing, and OnResume resumes only those it paused.
 */
package com.ixtaren;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.Vector;

public class SoundManager {
	public static Vector<SoundData> soundData=new Vector<SoundData>();	
	
	public static int LoadMediaSoundEffect(String effectName)
	{
		// Two names with equal hashCodes share one entry, so the second name is not loaded and
		// gets the first one's id.
		int ret = effectName.hashCode();
		SoundData ed=FindMediaSoundEffect(ret);
		if(ed==null)
		{
			ed=new SoundData(effectName);
			soundData.add(ed);			
		}
		return ret;
	}	
	public static void UnloadMediaSoundEffect(int sid)
	{
		SoundData ed=FindMediaSoundEffect(sid);
		if(ed!=null)
		{
			ed.unload();
			soundData.remove(ed);
		}
	}
	public static void UnloadAllMediaSoundEffect()
	{
		for(int i=0;i<soundData.size();i++)
		{
			SoundData ed=soundData.elementAt(i);
			ed.unload();
		}
		// Every entry is unloaded before the list is emptied.
		soundData.clear();
	}
	private static SoundData FindMediaSoundEffect(int sid)
	{		
		SoundData ed;
		for(int i=0;i<soundData.size();i++)
		{
			ed=soundData.elementAt(i);
			if(sid==ed.getHashcode())
				return ed;
		}
		return null;
	}	
	public static void PlayMediaEffect(int sid,boolean bLoop)
	{
		// A volume of 0 skips playback entirely rather than playing silently.
		if(effectVolume!=0)
		{
			SoundData ed=FindMediaSoundEffect(sid);
			if(ed!=null)
			{
				// The volume is only stored here, and the new player built by play applies it once
				// prepared.
				ed.setVolume2(effectVolume);
				ed.play(bLoop);
			}
		}
	}	
	public static void StopMediaEffect(int sid)
	{
		SoundData ed=FindMediaSoundEffect(sid);
		if(ed!=null)
			ed.stop();
	}
	public static void StopMediaEffects(int[] sids)
	{
		for(int i=0;i<sids.length;i++)
		{
			StopMediaEffect(sids[i]);
		}
	}	
	public static void StopAllMediaEffect()
	{
		for(int i=0;i<soundData.size();i++)
		{
			SoundData ed=soundData.elementAt(i);
			// An entry still preparing reports false here, is not stopped, and starts when
			// preparation finishes.
			if(ed.isPlaying())
				ed.stop();
		}
	}
	public static void SetEffectVolume(float v)
	{
		// Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
		if (v < 0)
			v = 0;
		if (v > 1)
			v = 1;
		effectVolume = v;
	}
	public static float GetEffectVolume()
	{
		return effectVolume;
	}
	
	private static class EffectData
	{
		int effectID;
		String effectName;
	}
	static float effectVolume=1.0f;
	/**
	 * At most 10 streams play at once on the music stream, and the last argument is the
	 * sample-rate quality.
	 */
	static SoundPool effectPool=new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	static Vector<EffectData> loadTable=new Vector<EffectData>(100);
	
	private static int FindSoundEffect(String effectName)
	{
		EffectData ed;
		for(int i=0;i<loadTable.size();i++)
		{
			ed=loadTable.elementAt(i);
			// Two null names match by reference, and any other name matches by equals.
			if(effectName==ed.effectName || (effectName!=null && effectName.equals(ed.effectName)))
				return ed.effectID;
		}

		// 0 means not found, which LoadSoundEffect treats as the signal to load.
		return 0;
	}

	private static int FindSoundEffect(int sid)
	{
		EffectData ed;
		for(int i=0;i<loadTable.size();i++)
		{
			ed=loadTable.elementAt(i);
			if(sid==ed.effectID)
				return i;
		}

		return -1;
	}

	public static int LoadSoundEffect(String effectName)
	{
		int id=FindSoundEffect(effectName);
		if(id==0)
		{
			try {
				// The split argument is a regular expression in which the dot matches any
				// character. The first piece plus ".ogg" is opened, so "sfx/hit.mp3" loads
				// "sfx/hit.ogg".
				String[] namefields=effectName.split(".mp3");
				AssetFileDescriptor assetFileDescriptor = GameActivity.app.getApplicationContext().getAssets().openFd(namefields[0]+".ogg");
				id=effectPool.load(assetFileDescriptor, 1);
				assetFileDescriptor.close();
			} catch (Exception e) {
			}
			// The entry is added even if loading threw, with id 0. FindSoundEffect reports that as
			// not found, so the next call tries again and adds another entry.
			EffectData ed=new EffectData();
			ed.effectID=id;
			ed.effectName=effectName;
			loadTable.add(ed);
		}
		return id;
	}

	public static void UnloadSoundEffect(int sid)
	{
		effectPool.unload(sid);

		// pos is an index into loadTable, not a sample id.
		int pos=FindSoundEffect(sid);
		if(pos>=0)
		{
			loadTable.remove(pos);
		}
	}
	public static void UnloadAllSoundEffect()
	{
		effectPool.release();
		// A new pool replaces the released one, so later loads and plays keep working, but earlier
		// ids no longer refer to loaded samples.
		effectPool=new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		loadTable.removeAllElements();
	}
	public static void PlayEffect(int sid,boolean bLoop)
	{
		if(effectVolume!=0)
			effectPool.play(sid,effectVolume,effectVolume, 0, (bLoop ? (-1):(0)),1.0f);
	}
	public static void StopEffect(int sid)
	{
		effectPool.stop(sid);
	}
	public static void StopEffects(int[] sids)
	{
		for(int i=0;i<sids.length;i++)
		{
			StopEffect(sids[i]);
		}
	}
	public static void StopAllEffect()
	{
		for(int i=0;i<loadTable.size();i++)
		{
			StopEffect(loadTable.elementAt(i).effectID);
		}
	}

	static SoundData background=null;
	static float backgroundVolume=1.0f;

	public static void PlayBackgroundMusic(String musicName,boolean bLoop)
	{
System.out.println("ok in JAVA SoundManager::PlayBackgroundMusic musicName:"+musicName+" vol:"+backgroundVolume);
		// Only one background track exists, because the old one is stopped and dropped before the
		// new one is built.
		if(background!=null)
		{
System.out.println("ok in JAVA SoundManager::PlayBackgroundMusic stop before play..");
			background.stop();
			background=null;
		}

		background=new SoundData(musicName);
		// The volume is set before play so onPrepared starts the track at backgroundVolume.
		background.setVolume(backgroundVolume);
		background.play(bLoop);
	}
	public static int IsPlayingBackgroundMusic()
	{
		// A track that is still preparing counts as not playing.
		if(background==null)
			return 0;
		if(background.isPlaying())
			return 1;
		return 0;
	}
	public static void Vibrate()
	{
		Vibrator vibrator=(Vibrator)GameActivity.app.getSystemService(Context.VIBRATOR_SERVICE);
		// The duration is in milliseconds.
		vibrator.vibrate(100);
	}
	
	public static void StopBackgroundMusic()
	{
System.out.println("ok in JAVA SoundManager::StopBackgroundMusic 1...");
		if(background!=null)
		{
System.out.println("ok in JAVA SoundManager::StopBackgroundMusic 2...");
			// background is kept after stopping, so IsPlayingBackgroundMusic returns 0 and
			// ResumeBackgroundMusic does nothing until the next PlayBackgroundMusic.
			background.stop();
		}
	}
	public static void PauseBackgroundMusic()
	{
		if(background!=null)
		{
			background.pause();
		}
	}
	public static void ResumeBackgroundMusic()
	{
		if(background!=null)
		{
			background.resume();
		}
	}

	public static void SetBackgoundMusicVolume(float v)
	{
		if (v < 0)
			v = 0;
		if (v > 1)
			v = 1;
		backgroundVolume=v;
		if(background!=null)
		{
			background.setVolume(v);
		}
	}

	public static float GetBackgoundMusicVolume()
	{
		return backgroundVolume;
	}

	public static void OnResume()
	{
		SoundData ed;
		for(int i=0;i<soundData.size();i++)
		{
			ed=soundData.elementAt(i);						
			// Only entries that OnPause marked are resumed; ones paused in other ways stay paused.
			if(ed.isPause())
			{
				ed.resume();				
				ed.setPause(false);
			}			
		}
		
		if((background!=null)&&(background.isPause()))
		{
			background.resume();			
			background.setPause(false);
		}		
	}
	
	public static void OnPause()
	{				
		SoundData ed;
		for(int i=0;i<soundData.size();i++)
		{
			ed=soundData.elementAt(i);						
			if(ed.isPlaying())
			{
				ed.pause();
				ed.setPause(true);				
			}			
		}
		
		if((background!=null)&&(background.isPlaying()))
		{
			background.pause();
			background.setPause(true);			
		}		
	}
}
