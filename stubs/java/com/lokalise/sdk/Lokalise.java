package com.lokalise.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN for the Lokalise SDK, which is not served here. It keeps only the two calls the app
 * makes and serves the app's own bundled translations (res/values-xx[-rYY]); nothing is fetched
 * over the air. Written from the app's callers, not from the SDK.
 */
public final class Lokalise {

    /**
     * The language the app's default resources (res/values) are written in. The default folder has
     * no locale of its own, so it is listed under this one.
     */
    private static final Locale DEFAULT_RESOURCES_LOCALE = new Locale("en");

    /**
     * The string every translation gives in its own language; it tells which locales the app
     * ships strings for.
     */
    private static final String PROBE_STRING = "language_description";

    private static volatile Locale currentLocale;

    private Lokalise() {
    }

    /**
     * Makes the app answer in this locale from now on: sets the JVM default locale and updates the
     * application's resources configuration. An empty or null country sets the language alone.
     * Contexts created before the change (e.g. running activities) keep their own resources, so
     * callers recreate their screens, as MainActivity does.
     */
    public static void setLocale(String language, String country) {
        Locale locale = country == null || country.isEmpty()
                ? new Locale(language)
                : new Locale(language, country);
        currentLocale = locale;
        Locale.setDefault(locale);

        Application app = currentApplication();
        if (app != null) {
            Resources resources = app.getResources();
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    /**
     * The locales the app ships strings for: the default resources' locale first, then each locale
     * whose resources give the app's language_description differently from the default (one
     * values-xx[-rYY] folder each). A region is listed only where it differs from its language.
     * Without an application, only the default is listed.
     */
    public static List<Locale> getAvailableLocales() {
        List<Locale> result = new ArrayList<>();
        result.add(DEFAULT_RESOURCES_LOCALE);

        Application app = currentApplication();
        if (app == null) {
            return result;
        }
        int probeId = app.getResources().getIdentifier(PROBE_STRING, "string", app.getPackageName());
        if (probeId == 0) {
            return result;
        }

        String defaultValue = stringIn(app, probeId, Locale.ROOT);
        // Language-only locales first, then those with a region, so each region can be compared
        // with its language.
        Map<String, String> languageValues = new LinkedHashMap<>();
        List<Locale> withRegion = new ArrayList<>();
        for (String tag : app.getAssets().getLocales()) {
            if (tag == null || tag.isEmpty()) {
                continue;
            }
            Locale locale = Locale.forLanguageTag(tag.replace('_', '-'));
            if (locale.getLanguage().isEmpty()) {
                continue;
            }
            if (!locale.getCountry().isEmpty()) {
                withRegion.add(locale);
            } else if (!languageValues.containsKey(locale.getLanguage())) {
                String value = stringIn(app, probeId, locale);
                languageValues.put(locale.getLanguage(), value);
                if (!value.equals(defaultValue)
                        && !locale.getLanguage().equals(DEFAULT_RESOURCES_LOCALE.getLanguage())) {
                    result.add(new Locale(locale.getLanguage()));
                }
            }
        }
        for (Locale locale : withRegion) {
            String value = stringIn(app, probeId, locale);
            String languageValue = languageValues.containsKey(locale.getLanguage())
                    ? languageValues.get(locale.getLanguage())
                    : stringIn(app, probeId, new Locale(locale.getLanguage()));
            if (!value.equals(languageValue) && !value.equals(defaultValue)) {
                Locale plain = new Locale(locale.getLanguage(), locale.getCountry());
                if (!result.contains(plain)) {
                    result.add(plain);
                }
            }
        }
        return result;
    }

    /**
     * The locale set last, or the JVM default before any setLocale.
     */
    static Locale getCurrentLocale() {
        Locale locale = currentLocale;
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * A context answering in the given locale, derived from context.
     */
    static Context localized(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    private static String stringIn(Context context, int id, Locale locale) {
        CharSequence text = localized(context, locale).getResources().getText(id);
        return text == null ? "" : text.toString();
    }

    /**
     * The running Application, found through the framework's ActivityThread by reflection; null if
     * it cannot be reached.
     */
    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
