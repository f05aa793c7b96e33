/*
 * Robolectric tests that sign in, pass through the splash screen to the main activity with
 * openMain, and then check the navigation drawer, its header, the version label, the tab bar and
 * the logout dialog. The other test classes also call openMain, so its wait for the orders list to
 * settle is where every main-screen test starts. Each test drives the main looper by hand, idling
 * it after a click or a navigation so that posted work has run before the assertions.
 */
package com.norlarex.orderconfirmation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.ui.auth.AuthActivity;
import com.norlarex.orderconfirmation.ui.auth.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The main screen after sign-in: drawer, header, version, tab bar and logout.
 */
public class MainScreenTest extends BackendTest {

    /**
     * Signs in as the manager account, whose branch and orders are the ones the assertions across
     * the tests expect.
     */
    static MainActivity openMain() {
        return openMain("manager", "secret1");
    }

    /**
     * Signs in and opens the app, which goes from the splash to the main screen.
     */
    public static MainActivity openMain(String username, String password) {
        signIn(username, password);
        SplashActivity splash = launch(SplashActivity.class);
        // Two seconds of main-looper time let the splash move on before StartTest.next reads the
        // activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = (MainActivity) StartTest.next(splash);
        // open once the orders screen shows its orders, or says there are none
        ListView list = main.findViewById(R.id.listView);
        // Either condition ends the wait, so a branch with no orders does not hang here.
        waitUntil(() -> list.getCount() > 0 || main.findViewById(R.id.tvNoPendingOrders).isShown());
        return main;
    }

    @Test
    public void drawerOpensEachScreenWithItsTitleAndTabs() {
        MainActivity main = openMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The SMS entry stays hidden for this account, while every screen entry in the loop must
        // be visible.
        assertFalse(menu.findItem(R.id.nav_sms).isVisible());

        // nav_orders comes last, so the loop also returns to the starting screen.
        int[] screens = {R.id.nav_stock_availability, R.id.nav_sales_reports, R.id.nav_printer_settings, R.id.nav_go_offline, R.id.nav_orders};
        for (int id : screens) {
            assertTrue(menu.findItem(id).isVisible());
            main.onNavigationItemSelected(menu.findItem(id));
            // Idling 200 ms lets the navigation run before the destination and the toolbar title
            // are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(id, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
            assertEquals(menu.findItem(id).getTitle().toString(), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
            // Only orders, stock availability and sales reports show the tab bar; printer settings
            // and go-offline set it to GONE.
            boolean tabs = id == R.id.nav_orders || id == R.id.nav_stock_availability || id == R.id.nav_sales_reports;
            assertEquals(tabs ? View.VISIBLE : View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
        }
    }

    @Test
    public void headerShowsTheBranchAndTheVersion() {
        MainActivity main = openMain();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Camden", ((TextView) header.findViewById(R.id.tv_branch)).getText().toString());
        // The version label sits on the main layout, not in the drawer header.
        assertEquals("v2.1(12)", ((TextView) main.findViewById(R.id.versionTv)).getText().toString());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndOpensLogin() {
        MainActivity main = openMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.nav_logout));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancel must leave the stored user in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("manager", App.getPrefs().getUser().getUsername());

        main.onNavigationItemSelected(menu.findItem(R.id.nav_logout));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming clears both the user and the token, and the next started activity is the
        // login screen.
        assertNull(App.getPrefs().getUser());
        assertNull(App.getPrefs().getToken());
        assertTrue(StartTest.next(main) instanceof AuthActivity);
    }
}
