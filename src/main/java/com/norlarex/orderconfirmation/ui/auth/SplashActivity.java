/*
 * Splash screen that tries an automatic login. It finds stored credentials, waits 2 s, and then
 * authenticates them or opens the auth screen. A successful login loads the company, then the
 * branch, saving each to the app prefs, and then opens the main screen. A failed login goes to the
 * auth screen, and a `null` company or branch shows a toast and finishes.
 */
package com.norlarex.orderconfirmation.ui.auth;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.selnenix.core.model.User;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.BaseActivity;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {

    private final static int SPLASH_DELAY_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // The observers form a chain: user, then company, then branch, then the main screen. Each
        // step starts from the previous step's observer.
        AuthViewModel viewModel = new ViewModelProvider(this).get(AuthViewModel.class);

        viewModel.onUser.observe(this, user -> {
            if (user != null) {
                App.getPrefs().setUser(user);
                viewModel.findCompanyById(App.getPrefs().getCompanyId());

            } else {
                // Authentication failed, so the user must log in manually.
                startAuthActivity();
            }
        });
        viewModel.onCompany.observe(this, company -> {

            if (company == null) {
                FirebaseCrashlytics.getInstance().log("Splash company null. Exiting");
                Toast.makeText(this, "Could not load company. Check connection.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            App.getPrefs().setCompany(company);

            viewModel.findBranchById(App.getPrefs().getBranchId());
        });
        viewModel.onBranch.observe(this, branch -> {

            if (branch == null) {
                FirebaseCrashlytics.getInstance().log("Splash branch null. Exiting");
                Toast.makeText(this, "Could not load branch. Check connection.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            App.getPrefs().setBranch(branch);
            Timber.d("BRANCH ID: %d, NAME: %s", branch.getId(), branch.getName());

            startMainActivity();
        });

        // Retrieve credentials
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Both default to `""`, which later counts as "no credentials".
        String username = preferences.getString("username", "");
        String password = preferences.getString("password", "");

        User prefsUser = App.getPrefs().getUser();
        // Lookup order: the user stored in app prefs first, then the `username` and `password`
        // keys, and only when the username key is empty, the `"user"` JSON entry.
        if (prefsUser != null) {

            username = prefsUser.getUsername();
            password = prefsUser.getPassword();

        } else if (username.isEmpty()) {

            String userJson = preferences.getString("user", "");

            if (!userJson.isEmpty()) {
                // Gson maps the stored JSON onto `User`, and only its username and password are
                // used.
                User user = new Gson().fromJson(userJson, User.class);
                username = user.getUsername();
                password = user.getPassword();
            }
        }

        // Copied into final locals so the delayed lambda can capture them.
        String finalUsername = username;
        String finalPassword = password;

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Left before the delay ended: nothing opens.
            if (isFinishing() || isDestroyed()) return;

            // If either value is empty, no network call is made and the auth screen opens
            // directly.
            if (finalUsername.isEmpty() || finalPassword.isEmpty()) {

                startAuthActivity();

            } else {

                viewModel.authenticateUser(finalUsername, finalPassword);
            }

        }, SPLASH_DELAY_MILLIS);
    }

}
