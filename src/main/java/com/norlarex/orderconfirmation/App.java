package com.norlarex.orderconfirmation;

import android.app.Application;

import com.norlarex.orderconfirmation.data.local.Prefs;
import com.norlarex.orderconfirmation.utils.Util;

import java.math.BigDecimal;

public class App extends Application {

    private static App instance;
    private static Prefs prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = new Prefs(this);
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
