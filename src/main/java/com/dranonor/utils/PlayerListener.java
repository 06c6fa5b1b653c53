/*
 * Callbacks SMRecorder uses to report playback start, end, stalls and errors.
 */
package com.dranonor.utils;

public interface PlayerListener {
	public void startedPlaying();

	public void playCompleted();

	public void notEnoughData();

	public void errorOccured(Exception e);
}
