/*
 * Holds at most one MediaPlayer for a raw resource. setSoundAndPlay frees any earlier player
 * before it creates the next, and releases frees the current one.
 */
package cylatec.main;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * One raw clip over a MediaPlayer. The clip stays silent after setSoundAndPlay until play() is called,
 * unless playNow is true.
 */
public class AudioClip {

	private final Context context;
	MediaPlayer player;

	public AudioClip(Context context) {
		this.context = context;
	}

	/**
	 * A null playNow counts as false.
	 */
	public void setSoundAndPlay(int resId, Boolean playNow) {
		releases();
		player = MediaPlayer.create(context, resId);
		if (Boolean.TRUE.equals(playNow)) {
			play();
		}
	}

	/**
	 * Needs a clip set by setSoundAndPlay first; after releases the player is null.
	 */
	public void play() {
		player.start();
	}

	/** Stops the clip and rewinds it, so that a later play() starts it again from the beginning. */
	public void stop() {
		player.pause();
		player.seekTo(0);
	}

	public void releases() {
		// Sets the field to null, so a second call does nothing.
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
