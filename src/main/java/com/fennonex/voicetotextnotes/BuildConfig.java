package com.fennonex.voicetotextnotes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
