package com.brinorio.dnc.pdx;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
