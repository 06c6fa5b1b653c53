/*
 * Callbacks a player uses to report playback start, completion, errors and insufficient data.
 */
package com.zenbelio.banglagaan;

public interface PlayerListener {
	
	public void notEnoughData();

	void playCompleted();

	void errorOccured(Exception e);

	void startedPlaying();
}
