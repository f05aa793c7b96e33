package com.lokalise.sdk;

import android.content.Context;

/**
 * STAND-IN for the Lokalise SDK's resources (see Lokalise): reads the app's own strings in the
 * locale set last with Lokalise.setLocale, whatever the locale of the given context.
 */
public class LokaliseResources {

    private final Context context;

    public LokaliseResources(Context context) {
        this.context = Lokalise.localized(context, Lokalise.getCurrentLocale());
    }

    public String getString(int id) {
        return context.getResources().getString(id);
    }
}
