package com.norlarex.orderconfirmation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlarex.orderconfirmation.service.NewOrderCheckService;
import com.selnenix.core.model.User;
import com.selnenix.core.service.ServiceListener;
import com.selnenix.core.service.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * Runs the app against the back-end stand-in: one server for the whole run, its store reloaded
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    private static BackendServer backend;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() {
        if (backend == null) {
            // As on a device, so that Retrofit hands its replies to the main thread
            System.setProperty("java.vm.name", "Dalvik");
            backend = BackendServer.start(0);
            System.setProperty("orderconfirmation.api.url", backend.baseUrl());
        }
        backend.reset();

        // As the system does, binding the app's own service reaches it
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NewOrderCheckService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                Robolectric.setupService(NewOrderCheckService.class).onBind(intent));
    }

    /**
     * The back-end stand-in, for a test that adds to its store.
     */
    protected static BackendServer backend() {
        return backend;
    }

    /**
     * Ends what the test started, as the system does when the app goes: each activity is
     * destroyed, and the main screen's polling thread, which then ends at its next sleep, is woken
     * until it has, so that it posts nothing into a later test.
     */
    @After
    public void stopActivities() throws InterruptedException {
        // Replies still on their way are delivered in this test, not the next
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                controller.destroy();
            }
        }
        started.clear();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getMethodName().contains("loopCheckNewOrder"))) {
                for (int i = 0; thread.isAlive() && i < 100; i++) {
                    thread.interrupt();
                    thread.join(20);
                }
            }
        }
    }

    /**
     * Ends the activity if it finished, as the system does.
     */
    protected static void endIfFinished(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity && activity.isFinishing()) {
                controller.pause().stop().destroy();
                started.remove(controller);
                return;
            }
        }
    }

    /**
     * Starts an activity as the system would for this intent.
     */
    protected static <A extends Activity> A launch(Class<A> activityClass, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(activityClass, intent).setup();
        started.add(controller);
        return controller.get();
    }

    protected static <A extends Activity> A launch(Class<A> activityClass) {
        return launch(activityClass, null);
    }

    /**
     * Binds the row's holder to another position, as the list does when it recycles the row.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void rebind(RecyclerView list, View row, int position) {
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row), position);
    }

    /**
     * Runs the main looper, where replies arrive, until the condition holds. Its clock keeps pace
     * with real time, so the app's timers fire no sooner than on a device.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("not in time", condition.getAsBoolean());
    }

    /**
     * Calls an asynchronous service and returns what its listener received.
     */
    protected static <T> T await(Consumer<ServiceListener<T>> call) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        call.accept(response -> {
            result.set(response);
            done.set(true);
        });
        waitUntil(done::get);
        return result.get();
    }

    /**
     * Signs in as the app does after the login form, keeping the user in Prefs.
     */
    protected static User signIn(String username, String password) {
        User user = await(listener -> UserService.authenticateUser(listener, username, password));
        assertNotNull(user);
        App.getPrefs().setUser(user);
        return user;
    }
}
