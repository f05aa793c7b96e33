package com.norlarex.orderconfirmation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.norlarex.orderconfirmation.ui.auth.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start: the app from its launcher activity on a tablet-sized screen, against the back-end
 * stand-in, as a user opens it. Robolectric is the host; like the system, this starts each
 * activity that the app asks for, and saves a picture of every screen that opens under
 * target/screens/. With -Dusername and -Dpassword it signs in on the login screen.
 *
 *     mvn test -Dtest=StartApp [-Dusername=manager -Dpassword=secret1]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp extends BackendTest {

    private int shots;

    @Test
    public void start() throws IOException {
        Activity activity = launch(SplashActivity.class);
        show(activity);
        activity = StartTest.next(activity);
        show(activity);

        String username = System.getProperty("username");
        if (username != null && activity.findViewById(R.id.username) != null) {
            ((EditText) activity.findViewById(R.id.username)).setText(username);
            ((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.signin).performClick();
            activity = StartTest.next(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            show(activity);
        }
    }

    private void show(Activity activity) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " -> " + file.getAbsolutePath());
    }
}
