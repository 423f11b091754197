package com.obvilor.leagueofevil;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
