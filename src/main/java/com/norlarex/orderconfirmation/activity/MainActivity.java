/*
 * Main screen of the order-confirmation app. It builds the drawer, toolbar and navigation, then
 * starts a background thread that posts loopPass to the UI thread. Each online pass alternates
 * between asking for the newest order with the current confirmation status and asking for orders
 * whose driver has started the task. It shows a new-order dialog or a driver-on-the-way dialog
 * with looping sound. The shared waitLooping flag pauses passes while such a dialog is open, and
 * stopThread ends the loop. It also binds NewOrderCheckService, shows an update dialog when the
 * view model reports a new version, and shows a persistent banner when the order service is
 * inactive.
 */
package com.norlarex.orderconfirmation.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.selnenix.core.model.ApplicationVersion;
import com.selnenix.core.model.Branch;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.service.CustomerOrderService;
import com.selnenix.core.service.ServiceListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lokalise.sdk.Lokalise;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.data.local.Prefs;
import com.norlarex.orderconfirmation.fragment.GoOfflineFragment;
import com.norlarex.orderconfirmation.fragment.SMSFragment;
import com.norlarex.orderconfirmation.object.MessageEvent;
import com.norlarex.orderconfirmation.print.AidlUtil;
import com.norlarex.orderconfirmation.print.Printer;
import com.norlarex.orderconfirmation.service.NewOrderCheckService;
import com.norlarex.orderconfirmation.ui.auth.SplashActivity;
import com.norlarex.orderconfirmation.ui.dialog.DriverOnTheWayDialog;
import com.norlarex.orderconfirmation.ui.dialog.LanguageDialog;
import com.norlarex.orderconfirmation.ui.dialog.OrderNewOrders;
import com.norlarex.orderconfirmation.ui.orders.OrdersFragment;
import com.norlarex.orderconfirmation.utils.CheckConnectInternet;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        GoOfflineFragment.OrderServiceCallbackListener, ServiceConnection {
    /**
     * Request code for the CALL_PHONE permission; onRequestPermissionsResult only acts on results
     * carrying it.
     */
    public static final int REQUEST_CALL = 1;
    /**
     * Key in the default shared preferences that resetSharedPreferences removes on logout,
     * together with the login keys.
     */
    public static final String ORDER_SERVICE_INACTIVE_MESSAGE = "order_service_inactive_message";
    /**
     * Intent action that makes onCreate open the new-orders dialog. scheduleLoadListOrder sets it
     * when it brings the app back to the front.
     */
    public static final String SHOW_ORDER_NEW_ORDERS_DIALOG = "showOrderNewOrdersDialog";
    public NavController navController;
    public OrdersFragment ordersFragment;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    /**
     * Volatile because the polling thread reads it while the UI thread writes it. Once true, the
     * loop exits after its current sleep. This class only ever sets it to true, never back to
     * false.
     */
    public volatile boolean stopThread = false;
    private ProgressDialog progressDialog;
    /**
     * Logout confirmation dialog, kept so onDestroy can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * No-connection alert. It is kept so a new one is not stacked while it is still showing, and
     * so cancelDialogsAndNoise can close it when the connection returns.
     */
    private AlertDialog alertDialog;
    /**
     * Polling thread. onResume and loopAgain start a new loop only while this is null.
     */
    private Thread thread;
    /**
     * Looping beep used by the no-connection alarm. It is separate from the driver-on-the-way
     * player so each sound can be stopped on its own.
     */
    private MediaPlayer player;
    private MediaPlayer playerDriverOnTheWay;
    /**
     * Counts consecutive offline passes. The first alert comes on the 16th pass (16 > 15). After
     * that the limit drops to 5, so an alert follows every 6th pass. Both values go back to 0 and
     * 15 when the connection returns.
     */
    private int checkInternetConnectTrys = 0;
    private int maxCheckInternetConnectTrys = 15;
    /**
     * Counts alerts to limit the beep. After the increment, the beep plays while the value is
     * below 4, so alerts 1 to 3 beep. On the 22nd alert the value passes 21 and wraps to 0, so
     * values 0 to 3 beep in each later cycle.
     */
    private int noiseForNoConnection = 0;
    /**
     * Set on offline passes so that the first online pass afterwards resets counters and closes
     * the alert exactly once.
     */
    private boolean lostConnection = false;
    private CheckConnectInternet checkConnectInternet;
    private NewOrderCheckService service;
    private String phoneCall = "";
    boolean serviceBound;
    private MainViewModel viewModel;
    private String orderServiceMessage;
    /**
     * True while a new-order or driver dialog is open. The polling thread then skips both the
     * 15-second sleep and the pass, and only spins on 5-second sleeps.
     */
    private boolean waitLooping = false;
    /**
     * Toggles on every online pass, so orders and drivers are each checked on every other pass.
     */
    private String schedule = "schedule_1";
    private AlertDialog updateDialog;
    /**
     * Non-null while an update is pending. Both schedule methods return early in that case, so
     * order polling stops until the update is cancelled or cannot be opened.
     */
    private ApplicationVersion applicationVersion = null;
    private Branch branch;
    /**
     * Status filter passed to findLatestCustomerOrder on every order check.
     */
    public String orderConfirmationStatus = "PENDING";
    /**
     * Id of the newest order already announced. -1 means none. It is reset to -1 when the query
     * returns an empty list, so the next order is announced whatever its id.
     */
    public int lastCustomerOrderId = -1;
    /**
     * Set in onCreate and returned by getInstance, so it points at the most recently created
     * MainActivity.
     */
    private static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is visible, so incoming orders stay on
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AidlUtil.getInstance().connectPrinterService(this);
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_waiting));
        instance = this;
        // Must follow viewModel creation because initData uses it. With no saved user it opens the
        // splash screen and finishes, and the screen is not built.
        initData();
        // initData may already have finished the activity. Returning here avoids building the
        // layout, and avoids getUser() being null on the next line.
        if (isFinishing()) return;

        FirebaseCrashlytics.getInstance().setUserId(App.getPrefs().getUser().getUsername());

        checkConnectInternet = new CheckConnectInternet(getApplicationContext());

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Uses the "title" argument that onNavigationItemSelected puts into the bundle, and falls
        // back to the destination label when there are no arguments. Arguments without that key
        // give an empty title. Tab listeners are cleared on every change, and the tabs are only
        // visible on the orders, stock and sales-report screens. Only sales reports gets a toolbar
        // menu.
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            if (arguments != null) {
                toolbar.postDelayed(() -> toolbar.setTitle(arguments.getString("title", "")), 50);
            } else {
                toolbar.setTitle(destination.getLabel());
            }
            int id = destination.getId();
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            tabLayout.clearOnTabSelectedListeners();
            boolean showTabLayout = id == R.id.nav_orders
                    || id == R.id.nav_stock_availability
                    || id == R.id.nav_sales_reports;
            tabLayout.setVisibility(showTabLayout ? View.VISIBLE : View.GONE);
            if (id == R.id.nav_sales_reports) {
                toolbar.inflateMenu(R.menu.sales_reports);
            } else {
                toolbar.getMenu().clear();
            }
        });

        TextView versionTv = findViewById(R.id.versionTv);
        versionTv.setText(String.format(Locale.getDefault(),
                "v%s(%s)",
                MainViewModel.CURRENT_VERSION,
                12));

        // Hidden crash trigger. Each tap reschedules a reset one second later, so ten taps each
        // within a second of the last one reach the throw. The Crashlytics log line is written
        // first so it travels with the report.
        AtomicInteger clickCount = new AtomicInteger();
        Runnable resetClickCount = () -> clickCount.set(0);
        versionTv.setOnClickListener(v -> {
            clickCount.getAndIncrement();
            Timber.d("version click: %d", clickCount.intValue());
            if (clickCount.intValue() >= 10) {
                FirebaseCrashlytics.getInstance().log("version click count: " + clickCount.intValue());
                throw new RuntimeException("Test Crash: " + App.getPrefs().getUser().getUsername());
            } else {
                versionTv.removeCallbacks(resetClickCount);
                versionTv.postDelayed(resetClickCount, 1000);
            }
        });

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        Set<Integer> topLevelDestinationIds = new HashSet<>(Arrays.asList(
                R.id.nav_orders,
                R.id.nav_stock_availability,
                R.id.nav_sales_reports,
                R.id.nav_printer_settings,
                R.id.nav_go_offline
        ));
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Top-level destinations show the drawer icon instead of an Up arrow.
        AppBarConfiguration mAppBarConfiguration = new AppBarConfiguration.Builder(topLevelDestinationIds)
                .setOpenableLayout(drawer)
                .build();
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // Replaces the item listener that setupWithNavController installed, so every drawer tap
        // goes through onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        setNavRecyclerMargins(navigationView, 0, R.id.versionTv);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        View headerView = navigationView.getHeaderView(0);
        TextView navUsername = headerView.findViewById(R.id.tv_name);
        navUsername.setText("");

        // The SMS entry is hidden even though onNavigationItemSelected still handles it; printer
        // settings are forced visible.
        navigationView.getMenu().findItem(R.id.nav_sms)
                .setVisible(false);
        navigationView.getMenu()
                .findItem(R.id.nav_printer_settings)
                .setVisible(true);

        TextView tvBranch = headerView.findViewById(R.id.tv_branch);

        // The user and branch observers persist what the view model loads into prefs. The branch
        // name is hidden in multi-branch mode.
        viewModel.onUser.observe(this, user -> {
            if (user != null) {
                App.getPrefs().setUser(user);
                tvBranch.setVisibility(App.getPrefs().getIsMultiBranch() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        viewModel.onBranch.observe(this, branch -> {
            if (branch != null) {
                App.getPrefs().setBranch(branch);
                this.branch = branch;
                tvBranch.setText(branch.getName());
            }
        });

        // Shows the cached branch at once. Without one, the lookup result arrives through the
        // onBranch observer above.
        this.branch = App.getPrefs().getBranch();
        if (this.branch != null) {
            tvBranch.setText(this.branch.getName());
        } else {
            viewModel.findBranchById(App.getPrefs().getBranchId());
        }

        // Stores the languages of the first active menu in prefs once the view model loads the
        // menus.
        viewModel.onMenus.observe(this, this::setMenuLanguages);
        viewModel.findMenus(App.getPrefs().getCompanyId(), App.getPrefs().getBranchId());

        // Restores the banner text saved by showWarningMessage; null means no banner.
        showWarningMessage(orderServiceMessage);

        // Reached when scheduleLoadListOrder relaunched the app with this action. The dialog
        // pauses polling until it is dismissed.
        if (SHOW_ORDER_NEW_ORDERS_DIALOG.equals(getIntent().getAction())) {
            waitLooping = true;
            OrderNewOrders.OnDismissListener onDismissListener = () -> waitLooping = false;
            new OrderNewOrders(onDismissListener)
                    .showAllowingStateLoss(getSupportFragmentManager(), "new_order");
        }

        // A reported version opens the update dialog, which also pauses order polling through
        // applicationVersion.
        viewModel.onNewApplicationVersion.observe(this, this::showUpdateDialog);
        viewModel.startUpdateCheck();

        // If offline here, only a toast appears. onResume, which runs next, still starts the loop
        // because thread is still null.
        checkInternet();
        bindService();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets later getIntent calls, such as the restart in setLocale, see the newest intent.
        setIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        initData();
    }

    /**
     * Without a saved user, it opens the splash screen and finishes. Otherwise it copies the
     * multi-branch flag into the view model, starts the branch lookup and loads the saved
     * inactive-service message for showWarningMessage.
     */
    private void initData() {
        if (App.getPrefs().getUser() == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            if (App.getPrefs().getUser() != null) {
                viewModel.isMultiBranch = App.getPrefs().getIsMultiBranch();
                viewModel.findBranchById(App.getPrefs().getBranchId());
                orderServiceMessage = App.getPrefs().getInactiveServiceMessage();
            } else {
                stopThread = true;
                if (this.thread != null) {
                    this.thread = null;
                }
                resetSharedPreferences();
                startAuthActivity();
            }
        }
    }

    /**
     * Picks the first menu that is active and not archived. It stores its first language, and the
     * second only when non-null. With no menus or no active one, an empty list is stored.
     */
    private void setMenuLanguages(List<com.selnenix.core.model.Menu> menus) {
        List<String> languages = new ArrayList<>();
        com.selnenix.core.model.Menu activeMenu = null;
        if (menus != null) {
            for (com.selnenix.core.model.Menu menu : menus) {
                if (menu.isActive() && !menu.getArchive()) {
                    activeMenu = menu;
                    break;
                }
            }
        }

        if (activeMenu != null) {
            languages.add(activeMenu.getLanguage1());
            if (activeMenu.getLanguage2() != null) {
                languages.add(activeMenu.getLanguage2());
            }
        }

        App.getPrefs().setMenuLanguages(languages);
    }

    private void checkInternet() {
        if (checkConnectInternet.available()) {
            loopCheckNewOrder();
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_not_connected_to_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each loop iteration sleeps 5 seconds. Unless paused, it sleeps 15 more and then posts
     * loopPass, so passes are at least 20 seconds apart. An interrupt is logged and the loop goes
     * on; only stopThread ends it.
     */
    private void loopCheckNewOrder() {
        Timber.d("loopCheckNewOrder");
        if (thread != null) {
            thread = null;
        }
        thread = new Thread(() -> {
            while (!stopThread) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!waitLooping) {
                    try {
                        Thread.sleep(15000);

                        runOnUiThread(this::loopPass);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * One pass of the polling thread, on the UI thread: online, it alternates between checking for
     * new orders and for drivers on the way; offline, it counts towards the no-connection alert.
     */
    public void loopPass() {
        if (checkConnectInternet.available()) {
            cancelDialogsAndNoise();

            // With the 20-second rhythm, orders are checked about every 40 seconds. Every other
            // pass goes to the driver check, but only when the branch has driver notifications
            // enabled.
            if (schedule.equals("schedule_1")) {
                schedule = "schedule_2";
                scheduleLoadListOrder();
            } else {
                schedule = "schedule_1";
                if (branch != null && branch.getHasDriverToStoreNotificationStatus()) {
                    // Check for a driver on the way to the store
                    scheduleDriverToStoreNotification();
                }
            }
        } else {
            lostConnection = true;
            // Offline trace: passes 1 to 15 just silence the beep and banners, and pass 16 raises
            // the alert. With the limit then at 5, passes 1 to 5 are silent again and pass 6
            // raises the next alert.
            if (++checkInternetConnectTrys > maxCheckInternetConnectTrys) {
                maxCheckInternetConnectTrys = 5;
                checkInternetConnectTrys = 0;
                showNoConnectionMessage();
            } else {
                closeRingingNoise();
                Crouton.cancelAllCroutons();
            }
        }
    }

    /**
     * Runs on every online pass but acts only on the first one after an outage. It restores the
     * 15-pass limit, the counters, the alert and the sound.
     */
    private void cancelDialogsAndNoise() {
        if (lostConnection) {
            lostConnection = false;
            maxCheckInternetConnectTrys = 15;
            checkInternetConnectTrys = 0;
            noiseForNoConnection = 0;

            try {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            closeRingingNoise();
            Crouton.cancelAllCroutons();
        }
    }

    private void showNoConnectionMessage() {
        // Guards against building a dialog on an activity that is going away.
        if (isFinishing()) {
            return;
        }

        if (++noiseForNoConnection > 21) {
            noiseForNoConnection = 0;
        }

        if (noiseForNoConnection < 4) {
            playRingingNoise();
        }

        if (alertDialog == null || !alertDialog.isShowing()) {
            AlertDialog.Builder builder;
            // On API 22 and later, it uses the device light alert theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            } else {
                //noinspection deprecation
                builder = new AlertDialog.Builder(this);
            }
            builder.setCancelable(false);
            builder.setMessage(R.string.no_connection_loop);
            // OK only stops the beep and banners. The offline counting keeps going, so the alert
            // returns after 6 more offline passes.
            builder.setPositiveButton(R.string.button_ok, (dialogInterface, i) -> {
                closeRingingNoise();
                Crouton.cancelAllCroutons();
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Stops and releases the beep. Exceptions are logged and ignored, since loopPass,
     * cancelDialogsAndNoise and onDestroy can each call this in turn.
     */
    private void closeRingingNoise() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playRingingNoise() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Sets the music stream to the fixed index 5 rather than its maximum. MediaPlayer.create
        // returns null on failure, and then nothing plays. The partial wake lock keeps the CPU
        // running while the loop plays.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        player = MediaPlayer.create(this, R.raw.beep);

        if (player != null) {
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setLooping(true);
            player.start();
        }

        Timber.d("playRingingNoise()");
    }

    /**
     * Same dialog flow as the relaunch path in onCreate, available to other callers. Polling stays
     * paused until dismissal clears waitLooping.
     */
    public void showNewOrderDialog() {
        waitLooping = true;
        OrderNewOrders.OnDismissListener onDismissListener = () -> waitLooping = false;
        new OrderNewOrders(onDismissListener)
                .showAllowingStateLoss(getSupportFragmentManager(), "new_order");
    }

    private void scheduleLoadListOrder() {
        Timber.d("scheduleLoadListOrder");

        // Returns early once polling is stopped or an update is pending.
        if (stopThread || applicationVersion != null) {
            return;
        }

        final ServiceListener<List<CustomerOrder>> customerOrderServiceListener = customerOders -> {
            if (customerOders == null) {
                return;
            }
            Timber.d("scheduleLoadListOrder customerOders: %s", customerOders.size());
            if (!customerOders.isEmpty()) {
                // Treats the last element as the newest order. For example, with
                // lastCustomerOrderId 42 a result of 42 is ignored, while 43 is announced.
                CustomerOrder customerOrder = (CustomerOrder) customerOders.toArray()[customerOders.size() - 1];
                int newId = customerOrder.getId();
                Timber.d("lastId: %d, newId: %d", lastCustomerOrderId, newId);
                if (newId <= lastCustomerOrderId || stopThread) {
                    // no new order
                    return;
                }

                // In the background, it only brings MainActivity to the front with
                // SHOW_ORDER_NEW_ORDERS_DIALOG and leaves lastCustomerOrderId unchanged. The
                // relaunched screen shows the dialog, and the next foreground pass records the id.
                if (isApplicationSentToBackground(MainActivity.this)) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setAction(SHOW_ORDER_NEW_ORDERS_DIALOG);

                    PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                    try {
                        pintent.send(getApplicationContext(), 0, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    lastCustomerOrderId = newId;

                    if (!MainActivity.this.isFinishing()) {
                        waitLooping = true;
                        OrderNewOrders.OnDismissListener onDismissListener = () -> waitLooping = false;
                        new OrderNewOrders(onDismissListener)
                                .showAllowingStateLoss(getSupportFragmentManager(), "new_order");
                    }
                }
            } else {
                lastCustomerOrderId = -1;
                Timber.d("scheduleLoadListOrder customerOrders.isEmpty()");
            }
        };

        Timber.d("scheduleLoadListOrder status:%s", orderConfirmationStatus);
        Prefs prefs = App.getPrefs();
        boolean multiBranch = prefs.getIsMultiBranch();
        // A multi-branch account queries by user id with no branch; a single-branch account
        // queries by branch id with no user.
        Integer branchId = multiBranch ? null : prefs.getBranchId();
        Integer branchUserSelectedId = multiBranch ? prefs.getUserId() : null;
        CustomerOrderService.findLatestCustomerOrder(customerOrderServiceListener,
                branchId,
                branchUserSelectedId,
                orderConfirmationStatus);
    }

    /**
     * Compares the package of the top running task with this app's package; any other package
     * counts as background. It returns false when no task information is available.
     */
    private boolean isApplicationSentToBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                return !topActivity.getPackageName().equals(context.getPackageName());
            }
        }

        return false;
    }

    private void scheduleDriverToStoreNotification() {
        // Uses the same guards and branch/user scoping as scheduleLoadListOrder, but filters on
        // the DRIVER_STARTED_TASK status and shows only the first order returned. It pauses
        // polling before the dialog opens.
        if (stopThread || applicationVersion != null) {
            return;
        }

        Timber.d("scheduleDriverToStoreNotification()");
        final ServiceListener<List<CustomerOrder>> customerOrderServiceListener = customerOders -> {
            if (customerOders == null || customerOders.isEmpty()) {
                return;
            }

            CustomerOrder customerOrder = (CustomerOrder) customerOders.toArray()[0];
            waitLooping = true;
            showMessagesDriverOnTheWay(customerOrder);
        };

        Prefs prefs = App.getPrefs();
        boolean multiBranch = prefs.getIsMultiBranch();
        Integer branchId = multiBranch ? null : prefs.getBranchId();
        Integer branchUserSelectedId = multiBranch ? prefs.getUserId() : null;
        CustomerOrderService.findCustomerOrders(customerOrderServiceListener,
                0,
                1,
                branchId,
                branchUserSelectedId,
                null,
                null,
                "DRIVER_STARTED_TASK",
                null,
                null,
                null);
    }

    /**
     * Polling stays paused and the sound loops until OK is tapped. OK resumes polling, stops the
     * sound and reports the notification as completed.
     */
    public void showMessagesDriverOnTheWay(final CustomerOrder customerOrder) {
        waitLooping = true;
        DriverOnTheWayDialog driverOnTheWayDialog = new DriverOnTheWayDialog(this);
        driverOnTheWayDialog.setData(customerOrder);

        TextView tvOk = driverOnTheWayDialog.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(view -> {
            driverOnTheWayDialog.dismiss();
            waitLooping = false;
            closeSoundDriverOnTheWay();
            updateCustomerOrder(customerOrder);
        });

        playSoundDriverOnTheWay();
        driverOnTheWayDialog.show();
    }

    /**
     * Logs and ignores exceptions, like closeRingingNoise, so onDestroy can call it whether or not
     * a sound was ever started.
     */
    private void closeSoundDriverOnTheWay() {
        try {
            if (playerDriverOnTheWay != null) {
                if (playerDriverOnTheWay.isPlaying()) {
                    playerDriverOnTheWay.stop();
                }
                playerDriverOnTheWay.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playSoundDriverOnTheWay() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Raises the music stream to its maximum and loops the default notification sound, unlike
        // the fixed volume of the no-connection beep.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        playerDriverOnTheWay = MediaPlayer.create(this, notification);
        if (playerDriverOnTheWay != null) {
            playerDriverOnTheWay.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
            playerDriverOnTheWay.setLooping(true);
            playerDriverOnTheWay.start();
        }

        Timber.d("playSoundDriverOnTheWay()");
    }

    /**
     * Marks the order DRIVER_NOTIFICATION_COMPLETED on the local object before sending it. The
     * progress dialog blocks input until the callback, which ignores the returned order and only
     * refreshes or opens the orders list.
     */
    private void updateCustomerOrder(CustomerOrder customerOrder) {
        progressDialog.show();
        customerOrder.setDriverToStoreNotificationStatus("DRIVER_NOTIFICATION_COMPLETED");

        ServiceListener<CustomerOrder> customerOrderServiceListener = order -> {
            progressDialog.dismiss();
            // Refresh the order list.
            if (ordersFragment != null && ordersFragment.isVisible()) {
                ordersFragment.showOrders();
            } else {
                showOrdersFragment();
            }
        };
        CustomerOrderService.updateCustomerOrderDriverToStoreNotificationStatus(customerOrderServiceListener, customerOrder);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the service a back-reference to this activity, along with the user id, the
     * multi-branch flag and the current branch, then starts its check. The branch can still be
     * null if the lookup has not returned yet.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        serviceBound = true;
        service = ((NewOrderCheckService.Binder) binder).getService();

        Timber.d("onServiceConnected()");
        service.mainActivity = this;
        service.userId = App.getPrefs().getUserId();
        service.isMultiBranch = App.getPrefs().getIsMultiBranch();
        service.branch = branch;
        service.startCheck();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
        Timber.d("onServiceDisconnected()");
    }

    @Override
    public void onPause() {
        super.onPause();
        serviceBound = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the pending update again after a pause; showUpdateDialog returns early if the
        // dialog is already visible.
        if (applicationVersion != null) {
            showUpdateDialog(applicationVersion);
        }

        if (thread == null) {
            loopCheckNewOrder();
        }
    }

    /**
     * Binds through the application context with BIND_AUTO_CREATE, so the binding is not tied to
     * this activity. onDestroy unbinds through the same context, but only after onServiceConnected
     * has set service.
     */
    private void bindService() {
        if (!NewOrderCheckService.isRunning) {
            Timber.d("NewOrderCheckService not running. Binding...");
            Context context = getApplicationContext();
            context.bindService(new Intent(context, NewOrderCheckService.class), this, BIND_AUTO_CREATE);
        } else {
            Timber.d("NewOrderCheckService running");
        }

        serviceBound = true;
    }

    /**
     * Clears the service's back-reference so it no longer calls into this activity. stopThread
     * ends the polling loop after its current sleep. The new-order dialog is dismissed allowing
     * state loss because the state may already be saved at this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.stopUpdateCheck();
        if (service != null) {
            service.stopCheck();
            service.mainActivity = null;
            getApplicationContext().unbindService(this);
        }
        stopThread = true;
        if (thread != null) {
            thread = null;
        }
        closeRingingNoise();
        closeSoundDriverOnTheWay();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("new_order");
        if (fragment != null) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Lets other code restart polling; it does nothing while a thread reference is still held.
     */
    public void loopAgain() {
        if (thread == null) {
            loopCheckNewOrder();
        }
    }

    /**
     * Resumes polling and closes the drawer. It resets the visible orders list or navigates to it,
     * then dismisses any open new-order dialog.
     */
    public void reset() {
        waitLooping = false;

        if (drawer != null && drawer.isOpen()) {
            drawer.close();
        }
        if (ordersFragment != null && ordersFragment.isVisible()) {
            ordersFragment.reset();
        } else {
            showOrdersFragment();
        }

        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag("new_order");
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    public void notifyData() {
        ordersFragment.notifyData();
    }

    /**
     * Logout and settings return false, so their items are not highlighted. SMS goes through a
     * manual fragment transaction added to the back stack. Every other item navigates by its id
     * with a "title" argument for the destination listener.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int idItem = item.getItemId();
        String title = item.getTitle().toString();
        boolean isSelected = true;
        boolean isNavigateWithId = true;
        Fragment fragment = null;
        if (idItem == R.id.nav_logout) {
            isNavigateWithId = false;
            isSelected = false;
            logout();
        } else if (idItem == R.id.nav_setting) {
            isNavigateWithId = false;
            isSelected = false;
            (new LanguageDialog(this)).showNow(getSupportFragmentManager(), "");
        } else if (idItem == R.id.nav_sms) {
            isNavigateWithId = false;
            fragment = SMSFragment.newInstance();
        }

        if (isNavigateWithId) {
            Bundle args = new Bundle();
            args.putString("title", title);
            // Pops back to the orders screen and removes it only when orders is the target, so
            // orders stays at the bottom of the stack and is never duplicated.
            navController.popBackStack(R.id.nav_orders, idItem == R.id.nav_orders);
            navController.navigate(idItem, args);
        } else if (fragment != null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_host_fragment, fragment)
                    .addToBackStack(fragment.getClass().getName()) // allow back press
                    .commit();
        }

        // The drawer is closed 30 ms later rather than at once.
        drawer.postDelayed(() -> {
            drawer.closeDrawer(GravityCompat.START);
        }, 30);

        return isSelected;
    }

    /**
     * Saves the locale, passes it to Lokalise, then finishes and restarts with the current intent
     * so every screen reloads its strings.
     */
    public void setLocale(Locale locale) {
        App.getPrefs().setLocale(locale);
        Lokalise.setLocale(locale.getLanguage(), locale.getCountry());
        Intent refresh = getIntent();
        finish();
        startActivity(refresh);
    }

    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.msg_logout);
        // Yes stops polling and clears stored login data before going to the auth screen.
        builder.setPositiveButton(R.string.msg_yes, (dialogInterface, i) -> {
            stopThread = true;
            if (thread != null) {
                thread = null;
            }
            resetSharedPreferences();
            startAuthActivity();
        });
        builder.setNegativeButton(R.string.msg_no, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.setCancelable(false);
        dialog = builder.show();
    }

    private void showOrdersFragment() {
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_orders));
    }

    /**
     * Clears the app's Prefs and also removes login and service-message keys from the default
     * shared preferences.
     */
    private void resetSharedPreferences() {
        App.getPrefs().clear();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .remove("username")
                .remove("password")
                .remove("user")
                .remove(ORDER_SERVICE_INACTIVE_MESSAGE)
                .apply();
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Stores the number for onRequestPermissionsResult. It places the call at once when CALL_PHONE
     * is already granted, and otherwise asks for it first.
     */
    public void checkPerCallSuport(String phone) {
        phoneCall = phone;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //Request permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
        } else {
            Intent intentPhone = new Intent(Intent.ACTION_CALL);
            intentPhone.setData(Uri.parse("tel:" + phoneCall));
            startActivity(intentPhone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Checks the permission again before ACTION_CALL, even though the result says it
                // was granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Intent intentPhone = new Intent(Intent.ACTION_CALL);
                intentPhone.setData(Uri.parse("tel:" + phoneCall));
                startActivity(intentPhone);
            } else {
                Toast.makeText(this, R.string.toast_permisson_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a red banner of infinite duration in crouton_container, cancelling any earlier one so
     * only one is shown. Tapping it pops back to orders and opens the go-offline screen, unless
     * that screen is already showing. The text is saved so onCreate can restore it.
     */
    @Override
    public void showWarningMessage(String message) {
        if (message == null) {
            return;
        }

        Configuration configuration = new Configuration.Builder()
                .setDuration(Configuration.DURATION_INFINITE)
                .setInAnimation(R.anim.fade_in)
                .setOutAnimation(R.anim.fade_out)
                .build();
        Style croutonStyle = new Style.Builder()
                .setBackgroundColorValue(Color.parseColor("#FF990000"))
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .setPaddingDimensionResId(R.dimen.crouton_padding)
                .setConfiguration(configuration)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setTextColorValue(Color.parseColor("#ffffff"))
                .build();

        Crouton.cancelAllCroutons();
        Crouton.makeText(this, message, croutonStyle, R.id.crouton_container)
                .setOnClickListener(view -> {
                    NavDestination navDestination = navController.getCurrentDestination();
                    int destid = navDestination != null ? navDestination.getId() : -1;
                    if (destid == R.id.nav_go_offline) return;
                    navController.popBackStack(R.id.nav_orders, false);
                    navController.navigate(R.id.nav_go_offline);
                }).show();
        App.getPrefs().setInactiveServiceMessage(message);
    }

    /**
     * Clears the saved text as well, so the banner does not come back on the next onCreate.
     */
    @Override
    public void removeWarningMessage() {
        Crouton.cancelAllCroutons();
        App.getPrefs().setInactiveServiceMessage(null);
    }

    /**
     * Stores the version first, so null clears a pending update and lets order polling resume. If
     * a dialog is already showing, it returns instead of stacking another. The dialog cannot be
     * cancelled, and a cancel button exists only when the update is not forced.
     */
    private void showUpdateDialog(ApplicationVersion appVersion) {
        this.applicationVersion = appVersion;
        if (appVersion == null) {
            return;
        }

        if (this.updateDialog != null && this.updateDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.update_title);
        builder.setMessage("Current version: " + MainViewModel.CURRENT_VERSION + "\n"
                + "New version: " + this.applicationVersion.getVersionId());
        // The builder listener is null and the real listener is set on the button once the dialog
        // shows, so tapping Update leaves the dialog open.
        builder.setPositiveButton(R.string.update, null);
        if (!this.applicationVersion.isForceUpdate()) {
            builder.setNegativeButton(getString(R.string.update_cancel), (dialog, which) -> {
                dialog.dismiss();
                this.applicationVersion = null;
            });
        }

        this.updateDialog = builder.create();
        this.updateDialog.setOnShowListener(dialog -> {
            Button button = this.updateDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                // App.fromPlayStore chooses which market URI scheme is used.
                String url = (App.fromPlayStore ? "market://details?id=" : "market://woyou.market/appDetail?packageName=")
                        + "com.deliveree.delivereereceiver";
                Uri uri = Uri.parse(url);
                Timber.d("Update url: %s", url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // When no app can open the URI, it shows a toast and drops the pending update,
                // which lets order polling resume.
                if (activities.size() > 0) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.not_installed_by_market, Toast.LENGTH_SHORT).show();
                    this.updateDialog.dismiss();
                    this.applicationVersion = null;
                }
            });
        });
        this.updateDialog.show();

        // The default notification sound plays once each time a new update dialog is shown.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();
    }

    /**
     * Closes an open drawer first. When exactly one back-stack entry remains, it turns Bluetooth
     * off if it is on and finishes instead of popping.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        // finish() when only one back stack entry is left
        else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Printer results are passed to EventBus subscribers as a MessageEvent carrying the result
     * intent and a flag. Only a refused Bluetooth enable gets a toast here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Printer.REQUEST_CONNECT_DEVICE:
                if (resultCode == RESULT_OK) {
                    MessageEvent event = new MessageEvent(data);
                    event.isDeviceConnected = true;
                    EventBus.getDefault().post(event);
                }
                break;
            case Printer.REQUEST_ENABLE_BT:
                if (resultCode == RESULT_OK) {
                    MessageEvent event = new MessageEvent(data);
                    event.isBluetoothEnabled = true;
                    EventBus.getDefault().post(event);
                } else {
                    Toast.makeText(this, "Bluetooth not enabled", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
