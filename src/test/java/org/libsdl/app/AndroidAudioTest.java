/*
 * Exercises the static calls of AndroidAudio under Robolectric: music through ShadowMediaPlayer
 * with a fixed duration, and sound effects through the pools read by reflection. State is static
 * and shared between tests, so checks of pending samples are made relative to the count found at
 * the start.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** Music and sound effects, called as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAudioTest {

    /**
     * Reflection reaches the private pools so that their shadows can be driven and their release
     * checked; SDLActivityTest uses this too.
     */
    static SoundPool[] pools() throws Exception {
        Field field = AndroidAudio.class.getDeclaredField("glbSoundPools");
        field.setAccessible(true);
        return (SoundPool[]) field.get(null);
    }

    @Test
    public void musicPlaysARealFileAndIsControlled() throws Exception {
        File song = File.createTempFile("song", ".ogg");
        song.deleteOnExit();
        // Every source reports 5000 ms with no preparation delay, which is the value getDuration
        // returns below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        AtomicReference<MediaPlayer> created = new AtomicReference<>();
        // Captures the player that AndroidAudio creates, since it is not otherwise exposed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.set(player));

        AndroidAudio.playMusic(song.getPath(), 500, true);
        MediaPlayer player = created.get();
        ShadowMediaPlayer shadow = Shadow.extract(player);
        assertTrue(AndroidAudio.isMusicPlaying());
        assertTrue(player.isLooping());
        // Volume is on a 0 to 1000 scale: 500 gives 0.5, and 250 later gives 0.25.
        assertEquals(0.5f, shadow.getLeftVolume(), 0f);
        assertEquals(5000, AndroidAudio.getDuration());

        AndroidAudio.musicSeekTo(1200);
        // The seek completes only when the main looper runs; a negative seek leaves the position
        // at 1200.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1200, AndroidAudio.getCurrentPosition());
        AndroidAudio.musicSeekTo(-5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1200, AndroidAudio.getCurrentPosition());

        AndroidAudio.setMusicVolume(250);
        assertEquals(0.25f, shadow.getRightVolume(), 0f);

        AndroidAudio.pauseMusic();
        assertFalse(AndroidAudio.isMusicPlaying());
        AndroidAudio.playMusic(song.getPath(), 500, false);
        // A second playMusic releases the paused player, whose shadow is at END; resumeMusic then
        // starts the new one.
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        AndroidAudio.resumeMusic();
        assertTrue(AndroidAudio.isMusicPlaying());

        AndroidAudio.stopMusic();
        assertFalse(AndroidAudio.isMusicPlaying());
        assertEquals(-1, AndroidAudio.getDuration());
    }

    @Test
    public void missingMusicFileLeavesNoPlayer() {
        // With no file there is no player: queries give -1 and the controls that follow must not
        // throw.
        AndroidAudio.playMusic("/no/such/song.ogg", 1000, false);
        assertFalse(AndroidAudio.isMusicPlaying());
        assertEquals(-1, AndroidAudio.getDuration());
        assertEquals(-1, AndroidAudio.getCurrentPosition());
        AndroidAudio.pauseMusic();
        AndroidAudio.setMusicVolume(300);
        AndroidAudio.musicSeekTo(10);
    }

    @Test
    public void soundEffectsLoadPlayAndRelease() throws Exception {
        Robolectric.setupActivity(SDLActivity.class);
        // Activity setup creates the pools; any samples it has already queued set the baseline.
        int pending = AndroidAudio.getSampleCount();

        int jump = AndroidAudio.addSound(0, "/sounds/jump.wav");
        int bite = AndroidAudio.addSound(2, "/sounds/bite.wav");
        assertTrue(jump > 0 && bite > 0);
        assertEquals(pending + 2, AndroidAudio.getSampleCount());

        ShadowSoundPool pool0 = Shadow.extract(pools()[0]);
        ShadowSoundPool pool2 = Shadow.extract(pools()[2]);
        // A reported load, whether it failed or not, removes its sample from the pending count.
        pool0.notifyPathLoaded("/sounds/jump.wav", true);
        pool2.notifyPathLoaded("/sounds/bite.wav", false);
        assertEquals(pending, AndroidAudio.getSampleCount());

        int once = AndroidAudio.playSound(0, jump, 0.8f, false);
        int looped = AndroidAudio.playSound(2, bite, 0.3f, true);
        assertNotEquals(0, once);
        assertNotEquals(0, looped);
        // A one-shot sound plays with loop 0 and a looped sound with -1, the SoundPool value for
        // repeating forever.
        assertEquals(0, pool0.getPathPlaybacks("/sounds/jump.wav").get(0).loop);
        assertEquals(0.8f, pool0.getPathPlaybacks("/sounds/jump.wav").get(0).leftVolume, 0f);
        assertEquals(-1, pool2.getPathPlaybacks("/sounds/bite.wav").get(0).loop);

        AndroidAudio.pauseSound(2, looped);
        AndroidAudio.resumeSound(2, looped);
        AndroidAudio.setVolume(2, looped, 0.1f);
        AndroidAudio.stopSound(2, looped);

        // The second release must tolerate pools that are already released; each slot ends up
        // null.
        AndroidAudio.release();
        AndroidAudio.release();
        for (SoundPool pool : pools()) {
            assertEquals(null, pool);
        }
    }
}
