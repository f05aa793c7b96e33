package com.norlarex.orderconfirmation.activity;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selnenix.core.model.ApplicationVersion;
import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Menu;
import com.selnenix.core.model.User;
import com.selnenix.core.service.ApplicationVersionService;
import com.selnenix.core.service.BranchService;
import com.selnenix.core.service.MenuService;
import com.norlarex.orderconfirmation.App;

import java.util.List;

import timber.log.Timber;

/**
 * Data behind MainActivity: the signed-in user, the current branch, the branch's menus (for the
 * receipt languages) and the periodic check for a newer app version. A null value means the call
 * failed. Service replies arrive on the main thread, where setValue is used.
 */
public class MainViewModel extends ViewModel {

    /**
     * The version MainActivity shows as the current one ("v2.1(12)", "Current version: 2.1").
     */
    static final String CURRENT_VERSION = "2.1";
    static final String APPLICATION_VERSION_TYPE = "ANDROID";
    static final String APPLICATION_ID = "com.norlarex.orderconfirmation";
    /**
     * Time between two update checks; the first check runs at once.
     */
    static final long UPDATE_CHECK_INTERVAL_MILLIS = 30 * 60 * 1000L;

    private final MutableLiveData<User> user = new MutableLiveData<>();
    private final MutableLiveData<Branch> branch = new MutableLiveData<>();
    private final MutableLiveData<List<Menu>> menus = new MutableLiveData<>();
    private final MutableLiveData<ApplicationVersion> newApplicationVersion = new MutableLiveData<>();

    public LiveData<User> onUser = user;
    public LiveData<Branch> onBranch = branch;
    public LiveData<List<Menu>> onMenus = menus;
    /**
     * Set only with a version newer than CURRENT_VERSION.
     */
    public LiveData<ApplicationVersion> onNewApplicationVersion = newApplicationVersion;

    public boolean isMultiBranch;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean updateCheckRunning = false;

    private final Runnable updateCheck = new Runnable() {
        @Override
        public void run() {
            checkApplicationVersion();
            handler.postDelayed(this, UPDATE_CHECK_INTERVAL_MILLIS);
        }
    };

    public MainViewModel() {
        // The stored user is the one this screen works for; observers get it as soon as they
        // start observing. Null when nobody is signed in.
        user.setValue(App.getPrefs() != null ? App.getPrefs().getUser() : null);
    }

    public void findBranchById(int branchId) {
        BranchService.findBranchByID(branch::setValue, branchId, "all");
    }

    public void findMenus(Integer companyId, int branchId) {
        MenuService.findMenus(menus::setValue, 0, 100, companyId, branchId, "all");
    }

    /**
     * Checks now and then every UPDATE_CHECK_INTERVAL_MILLIS until stopUpdateCheck(). Calling it
     * again while running restarts the schedule.
     */
    public void startUpdateCheck() {
        handler.removeCallbacks(updateCheck);
        updateCheckRunning = true;
        handler.post(updateCheck);
    }

    public void stopUpdateCheck() {
        updateCheckRunning = false;
        handler.removeCallbacks(updateCheck);
    }

    private void checkApplicationVersion() {
        // Only the newest version is asked for.
        ApplicationVersionService.findApplicationVersions(applicationVersions -> {
            if (!updateCheckRunning || applicationVersions == null || applicationVersions.isEmpty()) {
                return;
            }
            ApplicationVersion latest = applicationVersions.get(0);
            if (latest != null && isNewer(latest.getVersionId(), CURRENT_VERSION)) {
                Timber.d("New application version: %s", latest.getVersionId());
                newApplicationVersion.setValue(latest);
            }
        }, APPLICATION_VERSION_TYPE, APPLICATION_ID, null, 0, 1);
    }

    /**
     * Compares dotted version names number by number, e.g. "2.10" is newer than "2.9" and "2.1.1"
     * is newer than "2.1". Only the leading digits of each part count, so "2.1(12)" equals "2.1".
     * A missing or unreadable version is never newer.
     */
    static boolean isNewer(String version, String current) {
        if (version == null || version.trim().isEmpty()) {
            return false;
        }
        String[] parts = version.trim().split("\\.");
        String[] currentParts = current.trim().split("\\.");
        int length = Math.max(parts.length, currentParts.length);
        for (int i = 0; i < length; i++) {
            int a = i < parts.length ? leadingNumber(parts[i]) : 0;
            int b = i < currentParts.length ? leadingNumber(currentParts[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(part.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        stopUpdateCheck();
    }
}
