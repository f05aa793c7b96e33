package com.norlarex.orderconfirmation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnenix.core.model.User;
import com.selnenix.core.service.ServiceListener;
import com.selnenix.core.service.UserService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * Runs the app against the back-end stand-in: one server for the whole run, its store reloaded
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    private static BackendServer backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            // As on a device, so that Retrofit hands its replies to the main thread
            System.setProperty("java.vm.name", "Dalvik");
            backend = BackendServer.start(0);
            System.setProperty("orderconfirmation.api.url", backend.baseUrl());
        }
        backend.reset();
    }

    /**
     * Runs the main looper until the reply reaches the listener: Retrofit delivers there.
     */
    protected static void idleUntil(AtomicBoolean done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no reply from the back end", done.get());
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
        idleUntil(done);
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
