/*
 * Plays short sound effects through one SoundPool created with room for 20 streams. playSound
 * loads a sample from a downloaded file or an APK asset and records it as pending by path and by
 * sample id. When the load completes, the listener plays it and, for cache requests, keeps it by
 * path so stopSound can stop its stream. Every call loads the sample anew. Once 20 loads have been
 * counted, the next call rebuilds the pool, which drops all pending loads.
 */
package com.calralix.game.audio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

import com.calralix.game.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class SoundMgr {

    private static SoundMgr _instance = null;

    private SoundPool soundPool = null;
    private int soundCount = 0;
    /**
     * Serves both as the pool's stream limit and as the load count that triggers a rebuild.
     */
    private int MAX_SOUND_STREAM = 20;

    private String TAG = "sound";

    /**
     * Paths with a load still pending; a second request for the same path is refused until that
     * load completes.
     */
    private HashMap<String, Boolean> loadingPaths = new HashMap<String, Boolean>();
    /**
     * Maps each pending sample id to its Sound so the completion callback can find volume, path
     * and flags.
     */
    private SparseArray<Sound> loadingSounds = new SparseArray<Sound>();
    /**
     * Holds the latest played Sound per path for cache requests; a later play of the same path
     * overwrites it.
     */
    private HashMap<String, Sound> soundCache = new HashMap<String, Sound>();

    public static SoundMgr getInstance() {
        if (_instance == null)
            _instance = new SoundMgr();

        return _instance;
    }

    private SoundMgr() {
        prepareSoundPool();
    }

    /**
     * Releasing the old pool discards every sample it held, so the pending maps and the counter
     * are reset with it; soundCache is left for releaseAllSound to clear.
     */
    private void prepareSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        soundPool = new SoundPool(MAX_SOUND_STREAM, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Sound sound = loadingSounds.get(sampleId);
                if (sound == null) {
                    Logger.error(TAG, "invalid soundId " + sampleId);
                    return;
                }
                // Both pending entries are cleared before the status check, so a failed load also
                // unblocks its path.
                loadingPaths.remove(sound.path);
                loadingSounds.remove(sound.soundId);
                if (status == 0) {
                    // Plays at the stored volume on both channels, rate 1, with the Sound's loop
                    // value.
                    sound.streamId = soundPool.play(sound.soundId, sound.volume, sound.volume, sound.priority, sound.loop, 1);
                    if (sound.cache) //只有cache的才能被停止播放
                        soundCache.put(sound.path, sound);
                }
                else {
                    Logger.error(TAG, "load sound fail, path = " + sound.path);
                }
            }
        });

        loadingPaths.clear();
        loadingSounds.clear();
        soundCount = 0;
    }

    private void checkStreamCount() {
        // soundCount counts loads, not live streams: after 20 loads it equals 20, so the 21st call
        // rebuilds the pool and the count restarts at 1.
        if (soundCount >= MAX_SOUND_STREAM) {
            prepareSoundPool();
        }
    }

    public boolean playSound(Activity context, String path, float volume, boolean cache) {
        try {
            // A path whose load is still pending returns false instead of loading twice.
            if (loadingPaths.get(path) != null) {
                Logger.debug(TAG, String.format("sound %s is loading currently", path));
                return false;
            }
            checkStreamCount();
            Logger.debug(TAG, String.format("play sound = %s, volume = %f", path, volume));
            String storagePath = context.getFilesDir().getAbsolutePath() + "/yxasg-remote-asset/" + path;
            //首先尝试加载缓存
            Logger.debug(TAG, String.format("try find %s in cache", storagePath));
            int soundId = 0;
            File cacheFile = new File(storagePath);
            if (cacheFile.exists()) {
                Logger.debug(TAG, "load from cache");
                soundId = soundPool.load(storagePath, 1);
            }
            else {
                //从cocos bundle中加载
                Logger.debug(TAG, "load from bundle");
                AssetFileDescriptor afd = context.getAssets().openFd(path);
                soundId = soundPool.load(afd, 1);
                afd.close();
            }

            // load returns 0 on failure; such a path is neither marked pending nor counted.
            if (soundId == 0) {
                Logger.error(TAG, "can't load sound" + path);
                return false;
            }

            Sound sound = new Sound();
            sound.soundId = soundId;
            sound.volume = volume;
            sound.path = path;
            sound.priority = 1;
            sound.timestamp = System.currentTimeMillis();
            sound.cache = cache;
            loadingPaths.put(path, true);
            loadingSounds.put(soundId, sound);
            soundCount++;
            return true;
        } catch (IOException e) {
            Logger.exception(TAG, e);
            return false;
        }
    }

    /**
     * Paths never played with cache true, or still loading, have no entry and are ignored.
     */
    public void stopSound(String path) {
        Sound sound = soundCache.get(path);
        if (sound != null) {
            soundPool.stop(sound.streamId);
        }
    }

    public void releaseAllSound() {
        // Dropping the pool invalidates all stream ids, so soundCache is cleared to keep stopSound
        // from using ids of the released pool.
        prepareSoundPool();
        soundCache.clear();
    }
}
