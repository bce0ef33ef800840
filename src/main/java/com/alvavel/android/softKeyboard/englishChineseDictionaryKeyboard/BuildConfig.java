package com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
