package com.mivorio.dev623845.app688260;

/**
 * The audio player's states as its broadcasts name them. Nothing in this app plays audio.
 */
public final class AudioService {

    public enum State {
        Paused
    }
}
