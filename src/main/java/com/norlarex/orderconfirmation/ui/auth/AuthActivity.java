/*
 * Hosts the login screen. Once `LoginFragment` authenticates a user, `gotoMainActivity` stores
 * that user, then loads the company and then the branch, saving each one to the app prefs. It also
 * applies the company locale before opening the main screen. The two lookups run in sequence
 * through `AuthViewModel` LiveData, and a `null` result at either step shows a toast and finishes
 * the activity.
 */
package com.norlarex.orderconfirmation.ui.auth;

import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.selnenix.core.model.CompanyLocale;
import com.selnenix.core.model.User;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lokalise.sdk.Lokalise;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.BaseActivity;

import java.util.Locale;

import timber.log.Timber;

public class AuthActivity extends BaseActivity {

    private AuthViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this activity, so `LoginFragment` obtains the same instance and shares its
        // LiveData.
        viewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        setContentView(R.layout.activity_auth);
    }

    /**
     * The observers are registered before `findCompanyById` is called, so they are in place to
     * receive its result.
     */
    public void gotoMainActivity(User user) {
        App.getPrefs().setUser(user);

        viewModel.onCompany.observe(this, company -> {

            if (company == null) {
                FirebaseCrashlytics.getInstance().log("Auth company null. Exiting");
                Toast.makeText(this, "Could not load company. Check connection.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            App.getPrefs().setCompany(company);

            // Set locale
            CompanyLocale companyLocale = company.getCompanyLocale();
            Timber.d("companyLocale: %s, %s", companyLocale.getLanguage(), companyLocale.getCountry());
            Locale locale = new Locale(companyLocale.getLanguage(), companyLocale.getCountry());
            Timber.d("company locale: %s, %s", locale.getLanguage(), locale.getCountry());

            Lokalise.setLocale(locale.getLanguage(), locale.getCountry());
            App.getPrefs().setLocale(locale);

            // The branch lookup starts only from inside the company observer, so it runs only
            // after the company has loaded.
            viewModel.findBranchById(App.getPrefs().getBranchId());
        });

        viewModel.onBranch.observe(this, branch -> {

            if (branch == null) {
                FirebaseCrashlytics.getInstance().log("Auth branch null. Exiting");
                Toast.makeText(this, "Could not load branch. Check connection.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            App.getPrefs().setBranch(branch);

            startMainActivity();
        });

        viewModel.findCompanyById(App.getPrefs().getCompanyId());
    }
}
