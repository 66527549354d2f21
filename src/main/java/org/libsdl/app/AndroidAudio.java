/*
 * Wraps Android audio for a native engine. One MediaPlayer streams music, and four SoundPools hold
 * short samples; both live in static fields shared by every call. initialise must run before any
 * sound method, because addSound, playSound and the rest index glbSoundPools directly, and release
 * frees the pools. Music calls create, replace or drop the single player, and the query methods
 * return false or -1 when no player exists. sampleCount rises on each addSound and falls in each
 * pool's load-complete listener, so getSampleCount reports loads still pending.
 */
package org.libsdl.app;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AndroidAudio {
	private static SDLActivity sdlActivity = null;

	private static MediaPlayer musicPlayer;
	private static SoundPool[] glbSoundPools;

	/**
	 * Samples requested through addSound whose load-complete callback has not yet fired.
	 */
	private static int sampleCount;

	public void initialise() {
		sampleCount = 0;
		Log.i("glbasic", "Creating SoundPool instances...");
		glbSoundPools = new SoundPool[4];
		// Each pool plays at most four streams at once, on the music audio stream.
		glbSoundPools[0] = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		glbSoundPools[0]
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						Log.i("glbasic", "Pool 0 : sound loaded ok("
								+ sampleId + "," + status + ")");
						// Decremented whatever the status is, so a failed load also lowers the
						// count.
						sampleCount--;
					}
				});
		glbSoundPools[1] = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		glbSoundPools[1]
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						Log.i("glbasic", "Pool 1 : sound loaded ok("
								+ sampleId + "," + status + ")");
						sampleCount--;
					}
				});
		glbSoundPools[2] = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		glbSoundPools[2]
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						Log.i("glbasic", "Pool 2 : sound loaded ok("
								+ sampleId + "," + status + ")");
						sampleCount--;
					}
				});
		glbSoundPools[3] = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		glbSoundPools[3]
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						Log.i("glbasic", "Pool 3 : sound loaded ok("
								+ sampleId + "," + status + ")");
						sampleCount--;
					}
				});
		Log.i("glbasic", "SoundPool instances created");
	}

	/**
	 * Each slot is nulled after release so a second call skips it; the array itself must already
	 * exist from initialise.
	 */
	public static void release() {
		if (glbSoundPools[0] != null) {
			glbSoundPools[0].release();
			glbSoundPools[0] = null;
		}
		if (glbSoundPools[1] != null) {
			glbSoundPools[1].release();
			glbSoundPools[1] = null;
		}
		if (glbSoundPools[2] != null) {
			glbSoundPools[2].release();
			glbSoundPools[2] = null;
		}
		if (glbSoundPools[3] != null) {
			glbSoundPools[3].release();
			glbSoundPools[3] = null;
		}
	}

	public static void playMusic(final String filename, float volume,
			boolean loop) {
		Log.i("glbasic", "playMusic() started");

		// volume is given in thousandths
		volume /= 1000.0f;
		// Any previous player is stopped and freed first, so only one track plays at a time.
		if (musicPlayer != null) {
			Log.i("glbasic", "Releasing existing mediaPlayer...");
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
		Log.i("glbasic", "Creating new mediaPlayer...");
		musicPlayer = new MediaPlayer();

		Log.i("glbasic",
				"Setting datasource : " + filename + " volume: "
						+ Float.toString(volume));
		try {
			File f = new File(filename);
			// The stream is closed as soon as setDataSource returns; only the descriptor is passed
			// to the player.
			try (FileInputStream fs = new FileInputStream(f)) {
				musicPlayer.setDataSource(fs.getFD());
			}

			musicPlayer.setLooping(loop);
			musicPlayer.setVolume(volume, volume);
			Log.i("glbasic", "Preparing mediaPlayer...");
			// prepare is synchronous, so the start below runs on a ready player.
			musicPlayer.prepare();
		} catch (IOException e) {
			Log.i("glbasic", "Failed to get data source for musicfile: "
					+ filename + " - " + e.getMessage());
			// On failure the player is dropped, so start is skipped and later music calls see no
			// player.
			musicPlayer.release();
			musicPlayer = null;
		}

		if (musicPlayer != null) {
			Log.i("glbasic", "Starting music...");
			musicPlayer.start();
		}

	}

	public static boolean isMusicPlaying() {
		if (musicPlayer == null) {
			return false;
		} else {
			return musicPlayer.isPlaying();
		}
	}

	public static void stopMusic() {
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	public static void pauseMusic() {
		if (musicPlayer != null) {
			musicPlayer.pause();
		}
	}

	public static void resumeMusic() {
		if (musicPlayer != null) {
			musicPlayer.start();
		}
	}

	/**
	 * Uses the same thousandths scale as playMusic. With no player the call is ignored, and the
	 * value is not kept for the next track.
	 */
	public static void setMusicVolume(float volume) {
		volume /= 1000.0f;
		Log.i("glbasic", "setvolume: " + Float.toString(volume));
		if (musicPlayer != null) {
			musicPlayer.setVolume(volume, volume);
		}
	}

	/**
	 * Returns -1 when there is no player; otherwise the value comes from MediaPlayer in
	 * milliseconds.
	 */
	public static int getDuration() {
		if (musicPlayer == null) {
			return -1;
		} else {
			return musicPlayer.getDuration();
		}
	}

	public static int getCurrentPosition() {
		if (musicPlayer == null) {
			return -1;
		} else {
			return musicPlayer.getCurrentPosition();
		}
	}

	public static void musicSeekTo(int position) {
		// Negative positions and calls with no player are ignored.
		if (musicPlayer != null && position>=0) {
			Log.i("glbasic", "Attempting to seek to "+position+"ms");

			musicPlayer.seekTo(position);
		}
	}

	public static int addSound(int pool, final String soundname) {
		Log.i("glbasic", "Adding sound: " + soundname);
		// pool must be 0 to 3. The returned ID is the sample ID that playSound expects, and
		// priority is 1.
		int soundID = glbSoundPools[pool].load(soundname, 1);
		Log.i("glbasic", "AddSound result for " + soundname + " = " + soundID);
		sampleCount++;

		return soundID;
	}

	/**
	 * Unlike music, volume is passed to SoundPool without the thousandths scaling. A loop of -1
	 * repeats forever and 0 plays once, at rate 1.0. The returned stream ID is what stopSound,
	 * pauseSound, resumeSound and setVolume take.
	 */
	public static int playSound(int pool, int sound, float volume, boolean loop) {
		int streamID;
		if (loop) {
			streamID = glbSoundPools[pool].play(sound, volume, volume, 1, -1,
					1.0f);
		} else {
			streamID = glbSoundPools[pool].play(sound, volume, volume, 1, 0,
					1.0f);

		}
		return streamID;
	}

	/**
	 * soundptr is the stream ID returned by playSound, not the sample ID from addSound.
	 */
	public static void stopSound(int pool, int soundptr) {
		glbSoundPools[pool].stop(soundptr);
	}

	public static void pauseSound(int pool, int soundptr) {
		glbSoundPools[pool].pause(soundptr);
	}

	public static void resumeSound(int pool, int soundptr) {
		glbSoundPools[pool].resume(soundptr);
	}

	public static void setVolume(int pool, int soundptr, float volume) {
		glbSoundPools[pool].setVolume(soundptr, volume, volume);
	}

	public static int getSampleCount() {
		return sampleCount;
	}

	/**
	 * Stores the activity in a static field, so every instance shares the value from the most
	 * recent construction.
	 */
	public AndroidAudio(SDLActivity sdlActivity_) {
		sdlActivity = sdlActivity_;
	}

}
