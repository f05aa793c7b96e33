/*
 * Drives the splash and login screens under Robolectric against the back end, starting each
 * activity directly or from the intent the one before it fired. The static next helper, which
 * other test classes also call, waits for an activity's outgoing intent and launches the target
 * with that intent, so a test walks the app screen by screen. Tests that need a stored user create
 * it with signIn first, and the assertions read the shared App preferences that the screens write.
 */
package com.norlarex.orderconfirmation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.ui.auth.AuthActivity;
import com.norlarex.orderconfirmation.ui.auth.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.Locale;

/**
 * Splash and login, from the launcher, as a user starts the app.
 */
public class StartTest extends BackendTest {

    /**
     * Waits for the activity to start the next one, then starts that one as the system would.
     */
    static Activity next(Activity from) {
        // The lambda cannot assign a local variable, so the intent is held here. It is fetched
        // only while still null because Robolectric removes an intent from the started list once
        // getNextStartedActivity returns it, and a second call would give null.
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(() -> {
            if (started.get() == null) {
                started.set(shadowOf(from).getNextStartedActivity());
            }
            return started.get() != null;
        });
        Intent intent = started.get();
        endIfFinished(from);
        try {
            // The target class comes from the intent's component name, so only explicit intents
            // can be followed. An unknown class name fails the test with an AssertionError rather
            // than a checked exception.
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashWithoutStoredUserOpensLogin() {
        Activity splash = launch(SplashActivity.class);
        // 1900 ms of main-looper time pass with no activity started, so the splash must wait at
        // least that long before moving on; next then waits out the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(next(splash) instanceof AuthActivity);
    }

    @Test
    public void mainScreenWithoutStoredUserOpensTheSplash() {
        // as the system does, an activity that finishes in onCreate goes no further
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        // Only create is run because the activity finishes in onCreate. The test reads the intent
        // it fired to reopen the splash, then destroys it.
        assertTrue(main.get().isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.destroy();
    }

    @Test
    public void splashSignsInAgainWithTheStoredUser() {
        signIn("manager", "secret1");
        Activity main = next(launch(SplashActivity.class));
        assertTrue(main instanceof MainActivity);
        assertEquals("Camden", App.getPrefs().getBranch().getName());
        assertEquals("GB", App.getPrefs().getCompany().getCompanyLocale().getCountry());
    }

    @Test
    public void splashWithRejectedCredentialsOpensLogin() {
        // signIn returns the stored user. Changing its password and saving it again with setUser
        // leaves a stored user whose credentials the back end rejects, so the splash falls back to
        // the login screen.
        signIn("manager", "secret1").setPassword("changed");
        App.getPrefs().setUser(App.getPrefs().getUser());
        assertTrue(next(launch(SplashActivity.class)) instanceof AuthActivity);
    }

    private static void login(Activity auth, String username, String password) {
        ((EditText) auth.findViewById(R.id.username)).setText(username);
        ((EditText) auth.findViewById(R.id.password)).setText(password);
        auth.findViewById(R.id.signin).performClick();
    }

    @Test
    public void loginWarnsOfEmptyFieldsAndSendsNothing() {
        Activity auth = launch(AuthActivity.class);
        // A username of a single space also counts as empty. Both warnings show, no progress is
        // shown and no user is stored.
        login(auth, " ", "");
        assertEquals(View.VISIBLE, auth.findViewById(R.id.usernameWarning).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.passwordWarning).getVisibility());
        assertFalse(auth.findViewById(R.id.progress).isShown());
        assertNull(App.getPrefs().getUser());
    }

    @Test
    public void loginWithWrongPasswordSaysSoAndRestoresTheButton() {
        Activity auth = launch(AuthActivity.class);
        login(auth, "manager", "nope");
        // Waits for the asynchronous sign-in to fail. After that the button's text must be the
        // plain sign-in label again.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(auth.getString(R.string.login_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(auth.getString(R.string.sign_in), ((android.widget.TextView) auth.findViewById(R.id.signin)).getText().toString());
        assertNull(App.getPrefs().getUser());
    }

    @Test
    public void loginOpensTheMainScreenInTheCompanysLocale() {
        Activity auth = launch(AuthActivity.class);
        login(auth, "manager", "secret1");
        assertTrue(next(auth) instanceof MainActivity);
        assertEquals("manager", App.getPrefs().getUser().getUsername());
        // The locale comes from the signed-in user's company, here English with country GB.
        assertEquals(new Locale("en", "GB"), App.getPrefs().getLocale());
        assertEquals("Camden", App.getPrefs().getBranch().getName());
    }
}
