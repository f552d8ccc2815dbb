package com.lorvelia.decorate.diary.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
