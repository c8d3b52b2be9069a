package com.mivorio.dev623845.app688260;

public final class AdConfig {

    /** Where on a screen an ad goes. */
    public enum Placement {
        CONTENT
    }
}
