/*
 * Wraps one sound file that plays through its own inner MediaPlayer held in player. The file is
 * loaded first from the app's assets and, failing that, from a file under
 * GameActivity.app.getPath(). play builds a fresh player on each call and prepares it
 * asynchronously. onPrepared then applies the stored loop flag and volume and starts playback,
 * while bPrepared keeps pause, resume, isPlaying and setVolume from touching the player until
 * then. The path's hashCode is the key SoundManager uses to find the instance.
 */
package com.ixtaren;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;

class SoundData extends MediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
	
	/**
	 * SoundManager.OnPause and OnResume set and clear this to mark players paused by the app
	 * lifecycle, separate from pause().
	 */
	private boolean bPause;
	public boolean isPause() {
		return bPause;
	}
	public void setPause(boolean bPause) {
		this.bPause = bPause;
	}
	
	/**
	 * Set only by onPrepared and cleared by stop, unload, error and play, so start, pause and
	 * volume changes are skipped until preparation finishes.
	 */
	private boolean bPrepared=false;

	private MediaPlayer player;
	private float volume;
	private String mediaSource="";
	private int hashcode=0;
	private boolean bLoop;
	
	/**
	 * Returning true marks the error as handled, so the player does not also report completion.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(mp!=null)
		{
			mp.reset();
			mp.release();
			player=null;
		}
		bPrepared=false;
		return true;
	}

	public void onPrepared(MediaPlayer mp) {
		bPrepared=true;
		// The loop flag and volume were stored before preparation finished, so they are applied
		// here.
		player.setLooping(bLoop);
		player.seekTo(0);
		player.setVolume(volume,volume);
		player.start();		
	}
	
	public void onCompletion(MediaPlayer mp) {
	}
	
	public SoundData(String path)
	{
		super();
		volume=1.0f;
		bPrepared=false;
		hashcode=path.hashCode();
		mediaSource=path;
	}
	
	public boolean IsValid()
	{
		return (player!=null);
	}
	
	public int getHashcode()
	{
		return hashcode;
	}
	
	public void play(boolean bLp)
	{
		// Each call restarts from a new player rather than rewinding the old one.
		if(player!=null)
		{
			player.stop();
			player.release();
			player=null;
			bPrepared=false;
		}
		
		bLoop=bLp;
		
		if(player==null)
		{
			bPrepared=false;
			try{
				// The offset and length select this file's bytes inside the package, and the
				// descriptor can be closed once the data source is set.
				AssetFileDescriptor assetFileDescriptor = GameActivity.app.getApplicationContext().getAssets().openFd(mediaSource);
				player = new MediaPlayer();
				player.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
				assetFileDescriptor.close();
			}catch(Exception e)
			{
				player=null;
			}
			// Falls back to the same relative name under GameActivity.app.getPath(). If both
			// attempts fail, player stays null and play does nothing further.
			if(player==null)
			{
				try{
					player = new MediaPlayer();
					File file=new File(GameActivity.app.getPath()+"/"+mediaSource);
					FileInputStream fis = new FileInputStream(file);
					player.setDataSource(fis.getFD());
					fis.close();
				}catch(Exception e)
				{
					player=null;
				}
			}
		}
		if(player!=null)
		{
			if(!bPrepared)
			{
				try{
					player.setOnCompletionListener(this);
					player.setOnPreparedListener(this);
					player.setOnErrorListener(this);
					// Playback starts later in onPrepared, not here.
					player.prepareAsync();
				}catch(Exception e)
				{
				}
			}
			else
			{
				player.setLooping(bLp);
				player.seekTo(0);
				player.setVolume(volume,volume);
				player.start();							
			}
		}		
	}
	
	public void pause()
	{
		if(player!=null)
		{
			if(bPrepared)
				player.pause();
		}		
	}
	
	public void resume()
	{
		if(player!=null)
		{
			if(bPrepared)
				player.start();
		}		
	}
	
	public void stop()
	{
		if(player!=null)
		{
System.out.println("ok in JAVA SoundData::SoundData  ... stop:");
			player.stop();
			player.release();
			bPrepared=false;
			player=null;
		}
	}
	
	public void unload()
	{
		if(player!=null)
		{
			player.stop();
			player.release();
			player=null;
		}
		bPrepared=false;
	}
	
	public boolean isPlaying()
	{
		if(player!=null)
		{
			if(bPrepared)
				return player.isPlaying();
		}
		return false;
	}
	
	/**
	 * The volume is stored even before preparation, so onPrepared applies it.
	 */
	public void setVolume( float v )
	{
		if(player!=null)
		{
			if(bPrepared)
				player.setVolume(v, v);			
		}
		volume=v;
	}	

	/**
	 * Stores the volume without touching the current player. SoundManager calls this just before
	 * play, whose onPrepared applies it.
	 */
	public void setVolume2( float v )
	{
		volume=v;
	}	
}
