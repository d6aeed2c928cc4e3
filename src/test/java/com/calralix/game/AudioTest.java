/*
 * Exercises MusicMgr and SoundMgr through the playMusic, setMusicVolume, stopMusic, playSound,
 * stopSound and releaseAllSound messages, using empty files created in the downloaded-asset
 * directory. Robolectric's MediaPlayer and SoundPool shadows record playback, and StopShadow adds
 * a record of stopped streams. The managers' private players are read by reflection, so these
 * tests depend on the field names mediaPlayer and soundPool. setUp clears the sound pool and the
 * stop list before each test, and tearDown stops music after it.
 */
package com.calralix.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.*;
import android.os.Looper;

import com.calralix.game.audio.MusicMgr;
import com.calralix.game.audio.SoundMgr;

import org.junit.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@Config(shadows = AudioTest.StopShadow.class)
public class AudioTest extends GameTestBase {

    /** ShadowSoundPool keeps no record of stop; this one does. */
    @Implements(SoundPool.class)
    public static class StopShadow extends ShadowSoundPool {
        /**
         * Static so tests can read it without the shadow instance; it outlives each test, which is
         * why setUp clears it.
         */
        static List<Integer> stopped = new ArrayList<>();

        @Implementation
        protected void stop(int streamId) {
            // Only records the id; stopping has no other effect under this shadow.
            stopped.add(streamId);
        }
    }

    private File dir;

    @Before
    public void setUp() {
        // Messages name files relative to this directory; for example, "bgm.mp3" resolves to the
        // file that file("bgm.mp3") creates here.
        dir = new File(app.getFilesDir(), "yxasg-remote-asset");
        dir.mkdirs();
        SoundMgr.getInstance().releaseAllSound();
        StopShadow.stopped.clear();
    }

    @After
    public void tearDown() {
        MusicMgr.getInstance().stopMusic();
    }

    private String file(String name) throws Exception {
        File f = new File(dir, name);
        // An empty file is enough; the absolute path returned is the key the shadows record
        // playback under.
        f.createNewFile();
        return f.getAbsolutePath();
    }

    private <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so an inherited field would not
        // be found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private ShadowSoundPool pool() throws Exception {
        return shadowOf((SoundPool) field(SoundMgr.getInstance(), "soundPool"));
    }

    private void sound(String name, boolean cache) {
        assertTrue(call("{\"msg\":\"playSound\",\"args\":{\"sound\":\"" + name + "\",\"volume\":0.5,\"cache\":" + cache + "}}"));
    }

    @Test
    public void playMusicLoopsDownloadedTrackThenStopMusicReleasesIt() throws Exception {
        // Gives the file a duration of 5000 ms and a preparation delay of 100 ms, so idling 100 ms
        // below lets preparation finish and playback start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file("bgm.mp3")), new MediaInfo(5000, 100));
        assertTrue(call("{\"msg\":\"playMusic\",\"args\":{\"sound\":\"bgm.mp3\",\"volume\":0.8}}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MediaPlayer mp = field(MusicMgr.getInstance(), "mediaPlayer");
        assertTrue(mp.isPlaying());
        assertTrue(mp.isLooping());
        assertEquals(0.8f, shadowOf(mp).getLeftVolume(), 1e-6);

        // Volume is clamped to 0..1: 1.5 becomes 1, and -0.2 becomes 0 below.
        assertTrue(call("{\"msg\":\"setMusicVolume\",\"args\":{\"volume\":1.5}}"));
        assertEquals(1f, shadowOf(mp).getLeftVolume(), 0);
        call("{\"msg\":\"setMusicVolume\",\"args\":{\"volume\":-0.2}}");
        assertEquals(0f, shadowOf(mp).getRightVolume(), 0);

        assertTrue(call("{\"msg\":\"stopMusic\",\"args\":{}}"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    @Test
    public void playSoundPlaysOnLoadAndStopSoundStopsOnlyCachedStream() throws Exception {
        String hit = file("hit.ogg"), tap = file("tap.ogg");
        sound("hit.ogg", true);
        sound("tap.ogg", false);
        pool().notifyPathLoaded(hit, true);
        pool().notifyPathLoaded(tap, true);
        assertTrue(pool().wasPathPlayed(hit));
        assertTrue(pool().wasPathPlayed(tap));

        call("{\"msg\":\"stopSound\",\"args\":{\"sound\":\"tap.ogg\"}}");
        // tap.ogg was played uncached, so stopSound has no stream to stop for it.
        assertTrue(StopShadow.stopped.isEmpty());
        assertTrue(call("{\"msg\":\"stopSound\",\"args\":{\"sound\":\"hit.ogg\"}}"));
        assertEquals(1, StopShadow.stopped.size());

        assertTrue(call("{\"msg\":\"releaseAllSound\",\"args\":{}}"));
        // After releaseAllSound the cached hit.ogg stream is no longer known, so the stop count
        // stays at 1.
        call("{\"msg\":\"stopSound\",\"args\":{\"sound\":\"hit.ogg\"}}");
        assertEquals(1, StopShadow.stopped.size());
    }

    @Test
    public void pendingSoundIsRefusedAndPoolIsRebuiltAfterTwentyLoads() throws Exception {
        String first = file("s0.ogg");
        sound("s0.ogg", false);
        // The second request arrives while s0.ogg is still loading and is refused, so the load
        // produces only one playback.
        sound("s0.ogg", false);
        ShadowSoundPool p = pool();
        p.notifyPathLoaded(first, true);
        assertEquals(1, p.getPathPlaybacks(first).size());
        for (int i = 1; i <= 20; i++) {
            // After twenty loads (s0 to s19) the pool is still the same object; the request for
            // s20 is then served by a new pool.
            if (i == 20) assertSame(p, pool());
            file("s" + i + ".ogg");
            sound("s" + i + ".ogg", false);
        }
        assertNotSame(p, pool());
        // The new pool has no record of s0.ogg, so it is loaded and played again.
        sound("s0.ogg", false);
        pool().notifyPathLoaded(first, true);
        assertTrue(pool().wasPathPlayed(first));
    }
}
