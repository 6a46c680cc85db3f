package com.ixvadex.panga;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
