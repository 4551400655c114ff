package in.co.rendadex.htmlcompiler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import oneide.OneIdeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs each test against the server stand-in, reached as the HTTP proxy of the app's own URLs. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    static final String EMAIL = "ada@example.com";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    File root;
    private OneIdeServer server;

    @Before
    public void startServer() throws Exception {
        root = folder.getRoot();
        server = new OneIdeServer(0, root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.keepAlive", "false");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The extras that the app's screens hand on to each other. */
    static Intent user(String email, String flag) {
        return new Intent().putExtra("personName", "Ada").putExtra("personPhotoUrl", "http://photos.example/ada.png")
                .putExtra("email", email).putExtra("flag", flag);
    }

    static Intent nextStarted(Activity activity, Class<? extends Activity> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Presses a button of the dialog shown last, and runs the click that it posts. */
    static AlertDialog press(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Idles the main looper until the background work's result shows, for ten seconds at most. */
    static void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !shown.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
