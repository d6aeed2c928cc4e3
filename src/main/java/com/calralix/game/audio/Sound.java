package com.calralix.game.audio;

/**
 * One sound effect load in SoundMgr's pool, from its load until its stream is stopped.
 */
class Sound {
    int soundId;
    int streamId;
    int priority;
    int loop;
    float volume;
    String path;
    long timestamp;
    boolean cache;
}
