package com.zenbelio.banglagaan;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * This class controls all player's operation. It start playing, stops playing,
 * pause, resume and finally releases the MediaPlayer to release the allocated
 * resources.
 * 
 */

public class SMPlayer {
	/**
	 * MediaPlayer instance
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Player listener to get informed about the player's states.
	 */
	private PlayerListener playerListener;

	/**
	 * Tells whether the player has been prepared. Cleared on release so that
	 * play, pause and seek do nothing afterwards.
	 */
	private boolean isPrepared;

	/**
	 * This tracks when playing is stopped during preparing is in progress.
	 */
	private boolean isStopped;

	/**
	 * Creates a new SMPlayer to perform all operations related to Player.
	 * 
	 * @param context
	 * @param playListener
	 *            {@link PlayerListener} to inform about the state changes, if
	 *            any occured.
	 */
	public SMPlayer(Context context, PlayerListener playListener) {
		this.playerListener = playListener;

		isPrepared = false;
		isStopped = false;
	
	}

	/**
	 * Starts playing an item from local storage or data channel.
	 * 
	 * @param data
	 *            location of the file.
	 */

	public void startPlaying(String data) {
		try {
			// A release() before this start stopped the earlier player only.
			isStopped = false;
			mediaPlayer = new MediaPlayer();

			// Attaching listener.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (playerListener != null) {
						playerListener.playCompleted();
						// Reset only when a listener is attached.
						Common.isPlaying = 0;

					}

				}
			});
			
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (playerListener != null) {
						playerListener.errorOccured(new Exception(
								"File not found."));
					}
					// Returning false makes MediaPlayer also call the completion listener, so
					// playCompleted follows errorOccured.
					return false;
				}
			});

			// Preparing media player.
			mediaPlayer.setDataSource(data);
			mediaPlayer.prepare();
			// Must be set before the isStopped check, because release() does nothing unless
			// isPrepared is true.
			isPrepared = true;
			
			// Duration in milliseconds, stored before playback starts.
			Common.songTotalDuration = mediaPlayer.getDuration();
 
			// release() sets isStopped, possibly while prepare() is still blocking; the freshly
			// prepared player is then released instead of started.
			if (isStopped) {
				release();
			} else {
				// Starting direct playing.
				mediaPlayer.start();
				if (playerListener != null) {
					playerListener.startedPlaying();
				}
			}
		} catch (Exception e) {
			// Frees a half-built player and nulls it so the other methods skip it.
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (playerListener != null) {
				playerListener.errorOccured(e);
			}

			e.printStackTrace();
		}
	}

	/**
	 * Resumes playback if the player is prepared and not already playing.
	 */
	public void play() {
		try {
			if (isPrepared && mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses playback if the player is prepared and currently playing.
	 */
	public void pause() {
		try {
			if (isPrepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases all resources allocated to player. Use this method to stop
	 * playing when needed. It can also be used to terminate all playing when
	 * application is being terminated.
	 * 
	 * Stops the player and releases related resources.
	 */
	public void release() {
		try {
			// Set even when not yet prepared, so a startPlaying still inside prepare() releases
			// the player once preparation ends.
			isStopped = true;
			if (isPrepared && mediaPlayer != null) {
				// Cleared before stopping so play, pause, seekto and getMediaTime skip this player
				// from now on.
				isPrepared = false;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}

				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return current playback position of the media file being played, or 0
	 *         if the player is not prepared.
	 */
	public int getMediaTime() {
		int time = 0;
		try {
			if (isPrepared && mediaPlayer != null) {
				time = mediaPlayer.getCurrentPosition();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Moves the playback position to the time specified.
	 * 
	 * @param time
	 *            : Time to move to.
	 */
	public void seekto(int time) {
		try {
			if (isPrepared && mediaPlayer != null) {
				mediaPlayer.seekTo(time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
