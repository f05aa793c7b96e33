package com.norlarex.orderconfirmation;

import android.app.Application;
import android.os.Build;

import com.google.firebase.FirebaseApp;
import com.lokalise.sdk.Lokalise;
import com.norlarex.orderconfirmation.data.local.Prefs;
import com.norlarex.orderconfirmation.utils.Util;

import java.math.BigDecimal;
import java.util.Locale;

import timber.log.Timber;

public class App extends Application {

    /**
     * A screen of at least 600 dp on its shorter side.
     */
    public static boolean onTablet;
    /**
     * A Sunmi terminal, which has its own built-in printer.
     */
    public static boolean onSunmi;
    /**
     * Installed from Google Play, so updates are offered there rather than in the device's store.
     */
    public static boolean fromPlayStore;

    private static App instance;
    private static Prefs prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = new Prefs(this);

        Timber.plant(new Timber.DebugTree());
        FirebaseApp.initializeApp(this);

        onTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        onSunmi = "SUNMI".equalsIgnoreCase(Build.MANUFACTURER);
        fromPlayStore = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));

        // The language chosen last time
        Locale locale = prefs.getLocale();
        Lokalise.setLocale(locale.getLanguage(), locale.getCountry());
    }

    public static App getInstance() {
        return instance;
    }

    public static Prefs getPrefs() {
        return prefs;
    }

    /**
     * An amount in the stored company's currency and language.
     */
    public static String moneyString(BigDecimal amount) {
        return Util.convertStringCurrencyFomatter(instance, prefs.getCompany(), amount);
    }
}
