/*
 * Downloads an audio URL on a background thread into numbered cache chunk files and plays them
 * back to back, with one MediaPlayer per chunk. The download loop in dap hands each chunk to
 * StreamProvider and calls notifyDownloaded. That starts a player through PlayerManager when none
 * is active, and each player's completion runs playCompleted, which adds up played time and opens
 * the next chunk. startRecord marks a chunk and position, and finishRecording copies bytes from
 * that point to the current one into the recording file. The download thread and caller threads
 * share the flags and active player, so methods touching the player synchronize on the instance.
 */
package com.dranonor.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SMRecorder {
	/**
	 * Chunk size thresholds in bytes: 50000 for streams and 300000 for URLs ending in .mp3; a
	 * chunk may grow past them while the player still has time left.
	 */
	private static final int MAX_FILE_STREAMING = 50000;
	private static final int MAX_FILE_SIZE_MP3 = 300000;
	/**
	 * Serves twice: as the byte count that must be written before playback may first start (capped
	 * at the content length), and, divided by 1000 minus 50 (that is 500), as the remaining play
	 * time in ms below which a full chunk is flushed.
	 */
	private static final int MIN_DOWNLOAD_BEFORE_START = 550000;

	private PlayerManager playerManager;
	private MediaPlayer activePlayer;
	private StreamProvider streamProvider;
	private volatile boolean isStoppedDownloading;
	private boolean isCompletedDownloading;
	private boolean hasCrossedMinLimit;
	private volatile boolean isPausedCalled;
	private boolean isRealised;

	/**
	 * Sum of the durations in ms of chunks already finished, added to the current position by
	 * getCurrentPos.
	 */
	private int alreadyPlayed;
	private int recStIndex;
	private int recStPosInFile;
	private int recStPos;
	private int recStFileDur;
	/**
	 * Counts chunks that played to the end; while chunks play in order, it equals the file index
	 * of the one playing.
	 */
	private int completionCount;

	private Context context;
	private PlayerListener playerListener;

	public SMRecorder(Context context, PlayerListener playerListener) {
		this.context = context;
		this.playerListener = playerListener;
		playerManager = new PlayerManager();
		streamProvider = new StreamProvider();
		isPausedCalled = false;
		isRealised = false;
		alreadyPlayed = 0;
		recStIndex = 0;
		recStPosInFile = 0;
		recStPos = 0;
		recStFileDur = 0;
		completionCount = 0;
	}

	public void downloadAndPlay(final String urlStrig) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				dap(urlStrig);
			}
		};
		thread.start();
	}

	private void dap(String urlStrig) {
		InputStream is = null;
		try {
			if (playerListener != null) {
				playerListener.notEnoughData();
			}
			isStoppedDownloading = false;
			isCompletedDownloading = false;
			hasCrossedMinLimit = false;
			boolean isStreaming;
			if (urlStrig.toLowerCase().endsWith(".mp3")) {
				isStreaming = false;
			} else {
				isStreaming = true;
			}

			int fileSize;

			if (isStreaming) {
				fileSize = MAX_FILE_STREAMING;
			} else {
				fileSize = MAX_FILE_SIZE_MP3;
			}

			byte[] buffer = new byte[4096];
			int read = 0, curBuff = 0, totalWritten = 0;

			URL url = new URL(urlStrig.replace(" ", "%20"));
			URLConnection connection = url.openConnection();
			// getContentLength is -1 when the length is unknown, so the limit becomes -1 and
			// playback may start after the first chunk; a 200000-byte file starts only once all
			// 200000 bytes are written.
			int minCrossingLimit = Math.min(connection.getContentLength(),
					MIN_DOWNLOAD_BEFORE_START);
			is = connection.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// buffer the stream into chunk files, flushing a chunk once it is
			// full and the current player is close to its end or paused
			while ((read = is.read(buffer)) != -1) {
				// Example with a stream: after twelve 4096-byte reads, curBuff is 49152, and the
				// next read makes 53248 > 50000. If the player is then paused, absent or under 500
				// ms from its end, the 49152 buffered bytes become a chunk and the new read starts
				// the next one.
				if ((curBuff + read) > fileSize
						&& (isPausedCalled || getRemainingtime() < (MIN_DOWNLOAD_BEFORE_START / 1000 - 50))) {
					FileOutputStream fos = streamProvider.getFileOutputStream();
					byte[] fileBuffer = baos.toByteArray();
					Log.i("DREG", "FILE_SIZE" + fileBuffer.length);
					fos.write(fileBuffer);
					fos.close();
					totalWritten += fileBuffer.length;
					if (totalWritten >= minCrossingLimit) {
						hasCrossedMinLimit = true;
					}
					notifyDownloaded();
					baos = new ByteArrayOutputStream();
					baos.write(buffer, 0, read);
					curBuff = read;
				} else {
					baos.write(buffer, 0, read);
					curBuff += read;
				}
				// Checked after the read is buffered, so the bytes in hand still reach the tail
				// chunk written below.
				if (isStoppedDownloading) {
					break;
				}
			}
			if (curBuff > 0) {
				FileOutputStream fos = streamProvider.getFileOutputStream();
				byte[] fileBuffer = baos.toByteArray();
				fos.write(fileBuffer);
				fos.close();
				if (totalWritten + fileBuffer.length >= minCrossingLimit) {
					hasCrossedMinLimit = true;
				}
				notifyDownloaded();
			}
			is.close();
			isCompletedDownloading = true;
		} catch (Exception e) {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception closing) {
				closing.printStackTrace();
			}
			playerListener.errorOccured(e);
			e.printStackTrace();
		}

	}

	public synchronized void play() {
		try {
			if (!isStoppedDownloading) {
				isPausedCalled = false;
				// A realised player is resumed; otherwise the next ready chunk is opened, which
				// does nothing while a player is still held.
				if (isRealised && activePlayer != null) {
					if (!activePlayer.isPlaying()) {
						activePlayer.start();
					}
				} else {
					startNewFile();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized void pause() {
		try {
			if (!isStoppedDownloading) {
				// The flag alone stops notifyDownloaded from starting new chunks and makes the
				// download loop flush full chunks without waiting for the player.
				isPausedCalled = true;
				if (isRealised && activePlayer != null) {
					if (activePlayer.isPlaying()) {
						activePlayer.pause();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void stopAll() {
		try {
			if (!isStoppedDownloading) {
				// After this the download loop breaks, and play, pause and later stopAll calls do
				// nothing.
				isStoppedDownloading = true;
				if (isRealised && activePlayer != null) {
					try {
						isRealised = false;
						activePlayer.stop();
						activePlayer.release();
						activePlayer = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the remaining ms of the current chunk, or 0 when none is realised, which lets the
	 * download loop flush a full chunk at once.
	 */
	private int getRemainingtime() {
		int ret = 0;
		if (isRealised && !isStoppedDownloading && activePlayer != null) {
			try {
				ret = activePlayer.getDuration()
						- activePlayer.getCurrentPosition();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public int getCurrentPos() {
		// Example: two finished chunks of 3000 and 2800 ms plus 1200 ms into the third give 7000.
		int ret = alreadyPlayed;
		if (isRealised && !isStoppedDownloading && activePlayer != null) {
			try {
				ret += activePlayer.getCurrentPosition();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public int getRecStPos() {
		return recStPos;
	}

	public void startRecord() {
		try {

			recStPosInFile = 0;
			if (isRealised && activePlayer != null) {
				try {
					recStPosInFile = activePlayer.getCurrentPosition();
					recStFileDur = activePlayer.getDuration();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			recStPos = alreadyPlayed + recStPosInFile;
			recStIndex = completionCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean finishRecording() {
		boolean ret = true;
		try {
			int curPos = 0;
			int duration = 0;
			// Position and duration must be read before stopAll releases the player.
			if (activePlayer != null) {
				try {
					curPos = activePlayer.getCurrentPosition();
					duration = activePlayer.getDuration();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					stopAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			FileOutputStream fos = new FileOutputStream(Utils.getFile(context,
					Constants.RECORDED_FILENAME));
			Log.i("DREG", "recStIndex=" + recStIndex);
			Log.i("DREG", "recStPosInFile=" + recStPosInFile);
			Log.i("DREG", "recStFileDur=" + recStFileDur);
			Log.i("DREG", "CompletionCount=" + completionCount);
			Log.i("DREG", "CUR=" + curPos);
			Log.i("DREG", "DUR=" + duration);
			// byte offsets are estimated from play positions, proportional to file length
			for (int i = recStIndex; i <= completionCount; i++) {
				File f = streamProvider.getFile(i);
				if (f != null && f.exists()) {
					int skipFromBegining = 0;
					int toWrite = 0;
					if (i == recStIndex && recStFileDur != 0
							&& recStPosInFile != 0) {
						// f.length() is a long, so the product is computed in long arithmetic
						// before dividing.
						skipFromBegining = (int) (recStPosInFile * f.length() / recStFileDur);
					}
					if (i < completionCount) {
						toWrite = (int) (f.length() - skipFromBegining);
					} else {
						if (curPos != 0 && duration != 0) {
							toWrite = (int) (curPos * f.length() / duration - skipFromBegining);
						}
					}
					if (toWrite > 0) {
						Log.i("DREG", "INDEX=:" + i);
						Log.i("DREG", "FILE_LENGTH=" + f.length());
						Log.i("DREG", "SKIP=" + skipFromBegining);
						Log.i("DREG", "TO_WRITE=" + toWrite);
						Utils.copy(new FileInputStream(f), fos, skipFromBegining,
								toWrite);
					}
				}
			}
			fos.close();
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	private void notifyDownloaded() {
		// Runs on the download thread; a paused or stopped recorder, or one below the byte limit,
		// starts nothing.
		if (!isStoppedDownloading && hasCrossedMinLimit && !isPausedCalled) {
			startNewFile();
		}
	}

	private synchronized void startNewFile() {
		// Acts only when no player is held, so playCompleted must clear activePlayer before
		// calling here.
		if (activePlayer == null && !isStoppedDownloading) {
			activePlayer = playerManager.getPlayer();
			if (activePlayer != null) {
				if (!isPausedCalled) {
					Log.i("MEDIA_TIME", "" + activePlayer.getCurrentPosition()
							+ "/" + activePlayer.getDuration());
					activePlayer.start();
					isRealised = true;
					playerListener.startedPlaying();
				}
			} else {
				if (isCompletedDownloading) {
					playerListener.playCompleted();
				} else {
					playerListener.notEnoughData();
				}
			}
		}
	}

	private class StreamProvider {
		private static final String FILE_NAME_PREFIX = "media";
		private int index = 0;

		public StreamProvider() {
		}

		private File getFile(int index) {
			return Utils.getCacheFile(context, FILE_NAME_PREFIX + index
					+ ".mp3");
		}

		public FileInputStream getFileInputStream(int fIndex) {
			FileInputStream fis = null;
			// Only indices already handed out for writing are opened; otherwise null tells
			// PlayerManager that no chunk is ready.
			if (fIndex < this.index) {
				File f = getFile(fIndex);
				if (f != null && f.exists()) {
					try {
						fis = new FileInputStream(f);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return fis;
		}

		public FileOutputStream getFileOutputStream() {
			File f = getFile(this.index++);
			FileOutputStream fos = null;
			if (f != null) {
				try {
					fos = new FileOutputStream(f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return fos;
		}
	}

	private class PlayerManager {
		/**
		 * Next chunk index to play; it advances as soon as the chunk file opens, so a chunk that
		 * fails to prepare is not retried.
		 */
		private int index = 0;

		public synchronized MediaPlayer getPlayer() {
			MediaPlayer mp = null;
			try {
				FileInputStream fis = streamProvider.getFileInputStream(index);
				if (fis != null) {
					index++;
					mp = new MediaPlayer();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							playCompleted();
						}
					});
					mp.setDataSource(fis.getFD());
					// the player keeps its own copy of the descriptor
					fis.close();
					mp.prepare();
				}
			} catch (Exception e) {
				// a chunk that can't be prepared gives no player
				if (mp != null) {
					mp.release();
					mp = null;
				}
				e.printStackTrace();
			}

			return mp;
		}
	}

	private void playCompleted() {
		if (isStoppedDownloading) {
			stopAll();
		} else {
			try {
				isRealised = false;
				completionCount++;
				if (activePlayer != null) {
					// The finished chunk's duration joins alreadyPlayed before release, keeping
					// getCurrentPos continuous across chunks.
					alreadyPlayed += activePlayer.getDuration();
					activePlayer.release();
					activePlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			startNewFile();
		}
	}
}
