/*
 * Wraps a Context so that resources resolve in the app language chosen in preferences.
 */
package com.calvenex.subcat.util;

import android.content.Context;
import android.content.res.Configuration;

import com.calvenex.subcat.data.local.PreferenceManager;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public abstract class LocaleContextWrapper {
    public static Context applyAppLanguage(Context context) {
        String appLanguage = PreferenceManager.Companion.getInstance().getAppLanguage();
        // An empty preference leaves the context unchanged and leaves the JVM default locale
        // untouched.
        if (appLanguage.length() <= 0) {
            return context;
        }
        // Any value other than "zh" or "en" falls back to the current JVM default, which may be
        // one set by an earlier call.
        Locale locale = Intrinsics.areEqual(appLanguage, "zh") ? Locale.SIMPLIFIED_CHINESE : Intrinsics.areEqual(appLanguage, "en") ? Locale.ENGLISH : Locale.getDefault();
        Locale.setDefault(locale);
        // Works on a copy so that the configuration of the given context is not altered.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
