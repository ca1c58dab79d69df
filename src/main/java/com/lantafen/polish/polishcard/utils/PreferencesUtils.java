/*
 * Wraps one private SharedPreferences file: each getter reads one key, and each setter writes one
 * key with apply, which updates memory at once and saves to disk without waiting.
 */
package com.lantafen.polish.polishcard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The user's settings kept outside the database: the chosen app language and whether the
 * onboarding was shown.
 */
public class PreferencesUtils {
    private static final String PREFERENCES_NAME = "polish_card_preferences";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_ONBOARDING_COMPLETED = "onboarding_completed";

    private final SharedPreferences preferences;

    public PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The language the user picked, else the default locale.
     */
    public Locale getLocale() {
        // A null value means the language was never set; an empty string falls back the same way.
        String language = preferences.getString(KEY_LANGUAGE, null);
        if (language == null || language.isEmpty()) {
            return Locale.getDefault();
        }
        // The stored value is used as a language code only, so "pl" gives a Locale with no
        // country.
        return new Locale(language);
    }

    public void setLocale(String language) {
        preferences.edit().putString(KEY_LANGUAGE, language).apply();
    }

    public boolean isOnboardingCompleted() {
        // False until setOnboardingCompleted(true) is called, so a fresh install counts as not
        // onboarded.
        return preferences.getBoolean(KEY_ONBOARDING_COMPLETED, false);
    }

    public void setOnboardingCompleted(boolean completed) {
        preferences.edit().putBoolean(KEY_ONBOARDING_COMPLETED, completed).apply();
    }
}
