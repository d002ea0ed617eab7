/*
 * Plays music tracks from the app's assets with one MediaPlayer at a time. Each new play stops and
 * releases the previous player. Tracks are chosen by number or by path, and the path is moved into
 * a folder named after the original screen size. A loop value of -1 loops forever. A positive
 * value replays the track that many extra times through a completion listener. Mute stops playback
 * and makes play do nothing, and rePlay restarts the last numbered track only if it looped
 * forever.
 */
package com.game.Engine;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class CSound {
	// sound information
	private MediaPlayer mediaPlayer;
	/**
	 * Repeats still to play for the current track; -1 means endless looping handled by MediaPlayer
	 * itself.
	 */
	private int loop_count = 1;
	/**
	 * Last id given to play(int, int); stopSoundAndReset sets it to -1.
	 */
	private int save_index;
	private int save_loop;
	
	private boolean bMute = false;
	private String cur_filename;
	
	public CSound() {
		loop_count = 1;
		cur_filename="";
	}
	
	public int getLoop() {
		return loop_count;
	}
	
	public int getSoundId() {
		return save_index;
	}
	
	public void play(int index, int loop) {
		
		save_index = index;
		
		// For example, index 3 builds "/music/3.mid".
		String str = "/music/" + index + ".mid";
		play(str, loop);
		save_loop = loop;
	}	
	
	public void play(String str, int loop) {

		try {
			loop_count = loop;		
			// A play by name sets save_loop to -1; the id overload then sets it to its own loop,
			// so rePlay restarts only music played by id that loops forever.
			save_loop = -1;
			if (bMute == false) {
	
				// Only one player exists at a time: the previous one is stopped and released
				// before a new one is built.
				stopSound();
				mediaPlayer = new MediaPlayer();
				
				if (str.charAt(0) == '/') {
					str = str.substring(1, str.length());
				}
								
				// The asset path is prefixed with the original screen width and height. For
				// example, 240 and 320 turn "music/3.mid" into "240320/music/3.mid".
				StringBuffer bstr = new StringBuffer();
				bstr.append(str);
				if (bstr.charAt(0) == '/')
					bstr.delete(0, 1);
				bstr.insert(0,"/");
				bstr.insert(0,String.valueOf(Manager.SCREEN_ORGHEIGHT));
				bstr.insert(0,String.valueOf(Manager.SCREEN_ORGWIDTH));
				
				AssetFileDescriptor fileDescriptor;

				fileDescriptor = Manager.manager.getContext().getAssets().openFd(bstr.toString());
				mediaPlayer.setDataSource(
						fileDescriptor.getFileDescriptor(),
					 	fileDescriptor.getStartOffset(),
					 	fileDescriptor.getLength());

				fileDescriptor.close();
				// For loop n other than -1, the listener below replays while loop_count is
				// positive, so n gives n+1 plays and 0 gives one.
				mediaPlayer.setLooping(loop_count == -1);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
				    public void onCompletion(MediaPlayer player) {
						// Reads the shared field, which a later play call overwrites along with
						// the player.
						if (loop_count > 0) {
							loop_count--;
							// rewind and play again
							mediaPlayer.seekTo(0);
							mediaPlayer.start();
						} else
							mediaPlayer.stop();
					} 
				});
				cur_filename = str;
				mediaPlayer.prepare();
				mediaPlayer.start();
				
			}
		}
		catch(Exception e) {
		}	

	}
	
	public void stopSoundAndReset() {
		stopSound();
		loop_count = 0;
		save_index = -1;
		cur_filename = "";
	}
	
	public void stopSound() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	public void setMute(boolean mute) {
		bMute = mute;
		// Muting stops sound at once; while muted, play still records the loop values but starts
		// nothing.
		if (bMute)
			stopSound();
	}
	
	public boolean getMute() {
		return bMute;
	}
		
	public boolean isPlay() {
		
		if (mediaPlayer != null)
			return mediaPlayer.isPlaying();
		return false;
	}
	
	public void SetVolume(int vol) {
		// Only zero has an effect, stopping playback; other values are ignored and GetVolume
		// always reports 100.
		if (vol == 0)
			stopSound();
	}
	
	public int GetVolume() {
		return 100;
	}
	
	public void rePlay() {
		// Restarts only when the last play was by id with loop -1, using that id again.
		if (save_loop == -1)
			play(save_index, save_loop);
	}
}
