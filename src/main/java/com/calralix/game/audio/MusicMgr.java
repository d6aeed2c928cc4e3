/*
 * Plays one music track at a time through a single MediaPlayer held by a lazily created singleton.
 * playMusic first has prepareMediaPlayer release any old player and build a new one with
 * listeners. It then sets a source, either a downloaded file or an APK asset at the same relative
 * path, and prepares asynchronously. Playback begins in the prepared listener. stopMusic stops and
 * releases the player, and setMusicVolume clamps and stores a volume and applies it to the current
 * player.
 */
package com.calralix.game.audio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.calralix.game.utils.Logger;

import java.io.File;
import java.io.IOException;

public class MusicMgr {

    private static MusicMgr _instance = null;

    private MediaPlayer mediaPlayer = null;
    private float musicVolume = 1.0f;

    private String TAG = "music";

    private MusicMgr() {}

    public static MusicMgr getInstance() {
        if (_instance == null)
            _instance = new MusicMgr();

        return _instance;
    }

    /**
     * Clamps to the 0..1 range MediaPlayer takes, e.g. 1.5 becomes 1 and -0.2 becomes 0.
     */
    public void setMusicVolume(float volume) {
        if (volume < 0)
            volume = 0;
        if (volume > 1)
            volume = 1;

        musicVolume = volume;
        if (mediaPlayer != null)
            mediaPlayer.setVolume(volume, volume);
    }

    /**
     * Release frees the player's native resources; nulling the field lets stopMusic and
     * setMusicVolume skip work when no player exists.
     */
    private void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Playback does not start here; it starts in onPrepared, after playMusic has set a source and
     * called prepareAsync.
     */
    private void prepareMediaPlayer() {
        Logger.debug(TAG, "prepare media player");
        reset();

        mediaPlayer = new MediaPlayer();
        //1.播完歌曲回调
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
        //2.异常处理
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Logger.error(TAG, String.format("onError what = %d, extra = %d", what, extra));
                // After any error a new player with no data source replaces the current one;
                // returning false means MediaPlayer then calls the completion listener.
                prepareMediaPlayer();
                return false;
            }
        });
        //3.其他回调
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                Logger.debug(TAG, String.format("onInfo what = %d, extra = %d", what, extra));
                return false;
            }
        });
        //4.准备就绪
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
    }

    public boolean playMusic(Activity context, String path, float volume, boolean loop) {
        try {
            Logger.debug(TAG, String.format("play music sound = %s, volue = %f, loop = %s", path, volume, loop));
            prepareMediaPlayer();
            // A downloaded copy wins over the asset, e.g. path bgm/a.mp3 is first looked for at
            // files/yxasg-remote-asset/bgm/a.mp3 in the app's private storage.
            String storagePath = context.getFilesDir().getAbsolutePath() + "/yxasg-remote-asset/" + path;
            //首先尝试加载缓存
            Logger.debug(TAG, String.format("try find %s in cache", storagePath));
            File cacheFile = new File(storagePath);
            if (cacheFile.exists()) {
                Logger.debug(TAG, "load from cache");
                mediaPlayer.setDataSource(storagePath);
            }
            else {
                //从cocos bundle中加载
                Logger.debug(TAG, "load from bundle");
                // openFd needs the asset stored uncompressed in the APK; a missing asset throws
                // IOException, caught below so the call returns false.
                AssetFileDescriptor afd = context.getAssets().openFd(path);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.setLooping(loop);
            // prepareAsync returns at once, so true means loading began, not that the track is
            // audible.
            mediaPlayer.prepareAsync();
            return true;
        } catch (IOException e) {
            Logger.exception(TAG, e);
        }
        return false;
    }

    public void stopMusic() {
        if (mediaPlayer == null)
            return;

        // stop is called only while playing; reset releases the player either way.
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        reset();
        Logger.debug(TAG, "stop music");
    }
}
