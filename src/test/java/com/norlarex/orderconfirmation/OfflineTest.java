/*
 * Robolectric tests for the go-offline screen reached from the drawer, the red banner shown while
 * a service is off, the language dialog, money formatting, the app-update dialog and the
 * no-connection alarm. Tests sign in and open MainActivity. They drive it through the drawer or by
 * calling loopPass directly, then read results back from the back end through ServiceService or
 * from App.getPrefs(). The @Before hook records every media player created during a test, so the
 * alarm tests can count beeps by source and state. Network state is switched through the
 * connectivity manager shadow before the passes that should see it.
 */
package com.norlarex.orderconfirmation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.activity.MainViewModel;
import com.selnenix.core.model.Company;
import com.selnenix.core.model.Service;
import com.selnenix.core.service.CompanyService;
import com.selnenix.core.service.ServiceService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Going offline, the warning banner, the language, the update dialog and the no-connection alarm,
 * each from the main screen.
 */
public class OfflineTest extends BackendTest {

    /**
     * Filled by the create listener with one shadow per MediaPlayer the app builds; beeps filters
     * this list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * The sounds a device has: a default notification sound, and media that plays.
     */
    @Before
    public void deviceSounds() {
        // Gives the device a notification sound setting, so code that reads it finds a value.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.NOTIFICATION_SOUND, "content://media/internal/audio/media/1");
        // Every source gets a 1000 ms duration and no preparation delay, so players can prepare
        // and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Signs in and opens the main screen once it has loaded the user's branch, as after the login.
     */
    private static MainActivity main(String username, String password) {
        signIn(username, password);
        MainActivity main = launch(MainActivity.class);
        // A stored branch shows the activity has finished loading the user, which the go-offline
        // screen relies on.
        waitUntil(() -> App.getPrefs().getBranch() != null);
        return main;
    }

    /**
     * Opens a drawer entry and waits for the go-offline screen to load its services, if it opened.
     */
    private static void drawer(MainActivity main, int id) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only go-offline loads services. Waiting for either the Save button or the no-services
        // text lets branches with and without services both end the wait.
        if (id == R.id.nav_go_offline) waitUntil(() -> main.findViewById(R.id.saveButton).isShown() || main.findViewById(R.id.noServicesTextView).isShown());
    }

    /**
     * The generic findViewById casts to CompoundButton, so the id must name a switch.
     */
    private static CompoundButton view(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /**
     * Taps Save and waits until the back end has answered for every service.
     */
    private static void save(MainActivity main) {
        main.findViewById(R.id.saveButton).performClick();
        // The wait ends once no alert exists or the latest one is hidden; the 500 ms that follow
        // let the remaining posted work run.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<Service> services(int branchId) {
        // The list index is delivery at 0 and collection at 1, as the assertions use it.
        return await(l -> ServiceService.findServices(l, branchId));
    }

    /**
     * The text of the red warning banner, or null without one.
     */
    private static String banner(MainActivity main) {
        // Idling first lets a banner added or removed by the last action be in place before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The banner text is the first TextView found depth-first in the container; an empty
        // container gives null.
        TextView text = findText(main.findViewById(R.id.crouton_container));
        return text == null ? null : text.getText().toString();
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        // The instanceof check in the loop condition ends the loop at once for a plain view, so
        // only groups are searched, child by child, and the first match is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView text = findText(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    @Test
    public void goOfflineShowsTheServicesAndSavesThemToTheBackEnd() {
        MainActivity main = main("manager", "secret1");
        drawer(main, R.id.nav_go_offline);
        Spinner delivery = main.findViewById(R.id.deliverySpinner);
        // Delivery starts at 45 and collection at 25 with both switches on, and a single-branch
        // user gets no branch spinner.
        assertEquals("45", ((TextView) delivery.getSelectedView().findViewById(R.id.text)).getText().toString());
        assertEquals("25", ((Spinner) main.findViewById(R.id.collectionSpinner)).getSelectedItem());
        assertTrue(view(main, R.id.deliverySwitchCompat).isChecked() && view(main, R.id.collectionSwitchASAP).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.branchSpinner).getVisibility());

        view(main, R.id.deliverySwitchCompat).performClick();
        view(main, R.id.collectionSwitchASAP).performClick();
        // Position 12 of the delivery spinner is saved as an order time of 60, as the assertion
        // below shows.
        delivery.setSelection(12);
        shadowOf(Looper.getMainLooper()).idle();
        save(main);

        // Delivery is now off with 60 minutes; collection stays active but is no longer marked for
        // now.
        List<Service> stored = services(1);
        assertFalse(stored.get(0).isActive());
        assertEquals(60, stored.get(0).getOrderTime());
        assertTrue(stored.get(1).isActive());
        assertFalse(stored.get(1).getOrderForNow());
    }

    @Test
    public void multiBranchUserPicksTheBranchWhoseServicesAreSaved() {
        MainActivity main = main("owner", "secret2");
        drawer(main, R.id.nav_go_offline);
        Spinner branches = main.findViewById(R.id.branchSpinner);
        assertEquals("Islington", branches.getAdapter().getItem(1));
        branches.setSelection(1);
        // A delivery selection of 60 shows that the second branch's services have replaced the
        // first branch's.
        waitUntil(() -> "60".equals(((Spinner) main.findViewById(R.id.deliverySpinner)).getSelectedItem()));

        view(main, R.id.collectionSwitchCompat).performClick();
        save(main);
        // Only the picked branch changes; branch 1's collection service stays active.
        assertFalse(services(2).get(1).isActive());
        assertTrue(services(1).get(1).isActive());
    }

    @Test
    public void branchWithoutServicesSaysSo() {
        MainActivity main = main("kiosk", "secret4");
        drawer(main, R.id.nav_go_offline);
        // With no services only the message shows; Save and both service layouts stay hidden.
        assertTrue(main.findViewById(R.id.noServicesTextView).isShown());
        assertFalse(main.findViewById(R.id.saveButton).isShown());
        assertFalse(main.findViewById(R.id.deliveryLayout).isShown() || main.findViewById(R.id.collectionLayout).isShown());
    }

    @Test
    public void inactiveServiceBannerStaysUntilTheServiceIsBack() {
        MainActivity main = main("manager", "secret1");
        drawer(main, R.id.nav_go_offline);
        view(main, R.id.collectionSwitchCompat).performClick();
        save(main);
        String collectionOff = main.getString(R.string.collection_service_in_active);
        assertEquals(collectionOff, banner(main));

        // A fresh activity shows the same banner, so the message outlives the screen that set it.
        MainActivity next = launch(MainActivity.class);
        assertEquals(collectionOff, banner(next));
        ((ViewGroup) next.findViewById(R.id.crouton_container)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the banner leads to the go-offline destination.
        assertEquals(R.id.nav_go_offline, Navigation.findNavController(next, R.id.nav_host_fragment).getCurrentDestination().getId());

        waitUntil(() -> next.findViewById(R.id.saveButton).isShown());
        view(next, R.id.collectionSwitchCompat).performClick();
        save(next);
        // Turning collection back on removes both the banner and the stored message.
        assertNull(banner(next));
        assertNull(App.getPrefs().getInactiveServiceMessage());
        assertTrue(services(1).get(1).isActive());
    }

    @Test
    public void bannerNamesTheServicesThatAreOff() {
        MainActivity main = main("manager", "secret1");
        drawer(main, R.id.nav_go_offline);
        view(main, R.id.deliverySwitchCompat).performClick();
        view(main, R.id.collectionSwitchCompat).performClick();
        save(main);
        // With both services off the banner names both; turning collection back on switches it to
        // the delivery-only text.
        assertEquals(main.getString(R.string.both_services_in_active), banner(main));

        view(main, R.id.collectionSwitchCompat).performClick();
        save(main);
        assertEquals(main.getString(R.string.delivery_service_in_active), banner(main));
    }

    /**
     * Opens the settings entry and returns the language list from its dialog, which must hold
     * exactly two rows.
     */
    private static RecyclerView languages(MainActivity main) {
        drawer(main, R.id.nav_setting);
        RecyclerView list = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("")).requireDialog().findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        return list;
    }

    private static String row(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // A row reads as its label, plus " *" when its check mark is shown, so one string checks
        // both.
        return ((TextView) row.findViewById(R.id.label)).getText() + (row.findViewById(R.id.check).isShown() ? " *" : "");
    }

    @Test
    public void languageDialogSwitchesTheMainScreenToTheChosenLocale() {
        MainActivity main = MainScreenTest.openMain();
        RecyclerView list = languages(main);
        assertEquals("English *", row(list, 0));
        assertEquals("Deutsch", row(list, 1));
        // Rebinding the first row's view to position 1 must drop the check mark it showed for
        // English.
        rebind(list, list.getChildAt(0), 1);
        assertEquals("Deutsch", row(list, 0));

        // Picking German finishes this activity and starts a new MainActivity under the stored
        // locale.
        list.getChildAt(1).performClick();
        MainActivity german = (MainActivity) StartTest.next(main);
        assertTrue(main.isFinishing());
        assertEquals(new Locale("de"), App.getPrefs().getLocale());
        assertEquals("Deutsch", german.getString(R.string.language_description));
        // 100 ms let the new activity set its toolbar title before the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Bestellungen", ((Toolbar) german.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Offline gehen", ((NavigationView) german.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_go_offline).getTitle().toString());
        list = languages(german);
        assertEquals("English", row(list, 0));
        assertEquals("Deutsch *", row(list, 1));
    }

    @Test
    public void moneyFollowsTheChosenLanguageWhenItNamesACountry() {
        signIn("manager", "secret1");
        App.getPrefs().setCompany(BackendTest.<Company>await(l -> CompanyService.findCompanyByID(l, 1)));
        App.getPrefs().setLocale(new Locale("de", "DE"));
        // With de_DE the amount gets a decimal comma and the euro sign after a non-breaking space;
        // plain de gives the pound form, so a locale without a country leaves the format
        // unchanged.
        assertEquals("12,50\u00a0€", App.moneyString(new BigDecimal("12.50")));
        App.getPrefs().setLocale(new Locale("de"));
        assertEquals("£12.50", App.moneyString(new BigDecimal("12.50")));
    }

    private static void publish(String version, boolean force) {
        // Registers a version record with the back end; forceUpdate decides whether the dialog
        // offers Cancel.
        backend().addApplicationVersion("{id:3,applicationId:'com.norlarex.orderconfirmation',applicationVersionType:'ANDROID',"
                + "versionId:'" + version + "',forceUpdate:" + force + "}");
    }

    private static AlertDialog updateDialog() {
        // Waits until an alert exists and is showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateDialogOffersTheNewVersionAndPausesOrderChecks() {
        publish("2.2", false);
        signIn("manager", "secret1");
        MainActivity main = launch(MainActivity.class);
        AlertDialog dialog = updateDialog();
        // The message compares the installed 2.1 with the published version.
        assertEquals("Current version: 2.1\nNew version: 2.2", shadowOf(dialog).getMessage().toString());

        main.loopPass();
        main.loopPass();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Two passes with the dialog open must leave lastCustomerOrderId at -1.
        assertEquals(-1, main.lastCustomerOrderId);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // After Cancel, one pass is enough to raise the new-order dialog and record an order id.
        main.loopPass();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("new_order") != null);
        assertTrue(main.lastCustomerOrderId > 0);
    }

    @Test
    public void forcedUpdateHasNoCancelAndClosesWithoutAMarketApp() {
        publish("3.0", true);
        signIn("manager", "secret1");
        MainActivity main = launch(MainActivity.class);
        AlertDialog dialog = updateDialog();
        // A forced update hides the Cancel button.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no market app, Update shows this toast and the dialog closes.
        assertEquals(main.getString(R.string.not_installed_by_market), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stoppedUpdateChecksFindNothingUntilStartedAgain() {
        signIn("manager", "secret1");
        publish("2.1.1", false);
        MainViewModel viewModel = new MainViewModel();
        viewModel.startUpdateCheck();
        viewModel.stopUpdateCheck();
        // 31 minutes of looper time after stopping must bring no result; after starting again, the
        // published 2.1.1 is found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertNull(viewModel.onNewApplicationVersion.getValue());

        viewModel.startUpdateCheck();
        waitUntil(() -> viewModel.onNewApplicationVersion.getValue() != null);
        assertEquals("2.1.1", viewModel.onNewApplicationVersion.getValue().getVersionId());
    }

    private static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi when on, and no active network at all when off.
        NetworkInfo info = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /**
     * Polling passes with no connection; returns how many beeps are playing afterwards.
     */
    private long offlinePasses(MainActivity main, int passes) {
        // Each loopPass is one polling pass; the result counts beep players in STARTED state after
        // the last pass.
        for (int i = 0; i < passes; i++) main.loopPass();
        return beeps(ShadowMediaPlayer.State.STARTED);
    }

    private long beeps(ShadowMediaPlayer.State state) {
        // A null state counts every beep player created so far, whether or not it is playing.
        return players.stream().filter(p -> p.getSourceResId() == R.raw.beep && (state == null || p.getState() == state)).count();
    }

    @Test
    public void noConnectionAlarmSoundsUntilOkAndClosesOnceBackOnline() {
        MainActivity main = MainScreenTest.openMain();
        online(false);
        // Fifteen offline passes stay silent with no alert; the sixteenth starts one beep and
        // shows the no-connection alert.
        assertEquals(0, offlinePasses(main, 15));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertEquals(1, offlinePasses(main, 1));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_connection_loop), shadowOf(alert).getMessage().toString());
        // OK stops the beep and closes the alert.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, beeps(ShadowMediaPlayer.State.STARTED));
        assertFalse(alert.isShowing());

        // Six more offline passes bring the alert back with a beep.
        assertEquals(1, offlinePasses(main, 6));
        alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        online(true);
        // One pass back online closes the alert and silences the beep.
        main.loopPass();
        assertFalse(alert.isShowing());
        assertEquals(0, beeps(ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void alarmRepeatsEverySixthPassBeepsAtFewOfThemAndStartsOverOnline() {
        MainActivity main = MainScreenTest.openMain();
        online(false);
        // Counted from the first offline pass, beeps come at passes 16, 22 and 28, none at 34 or
        // through 136 (34 plus 6 × 17), and a fourth at 142; the pass after a beep finds none
        // playing.
        assertEquals(1, offlinePasses(main, 16));
        assertEquals(0, offlinePasses(main, 1));
        assertEquals(0, offlinePasses(main, 4));
        assertEquals(1, offlinePasses(main, 1));
        assertEquals(1, offlinePasses(main, 6));
        assertEquals(0, offlinePasses(main, 6));
        // Three beep players have been created by this point.
        assertEquals(3, beeps(null));
        assertEquals(0, offlinePasses(main, 6 * 17));
        assertEquals(1, offlinePasses(main, 6));
        assertEquals(4, beeps(null));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Across all these repeats only one AlertDialog was ever shown.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());

        online(true);
        main.loopPass();
        assertFalse(alert.isShowing());
        online(false);
        // After going online the count starts over: again fifteen silent passes, then the alert on
        // the sixteenth.
        assertEquals(0, offlinePasses(main, 15));
        assertEquals(1, offlinePasses(main, 1));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
