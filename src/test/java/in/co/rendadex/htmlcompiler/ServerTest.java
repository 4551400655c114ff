package in.co.rendadex.htmlcompiler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import oneide.OneIdeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs each test against the server stand-in, which speaks TLS with a test key whose certificate names
 * the app's hosts; a proxy tunnels the app's connections to those hosts to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    static final String EMAIL = "ada@example.com";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    File root;
    OneIdeServer server;
    private ServerSocket proxy;

    @Before
    public void startServer() throws Exception {
        root = folder.getRoot();
        SSLContext tls;
        try (InputStream in = ServerTest.class.getResourceAsStream("/oneide-test.p12")) {
            tls = OneIdeServer.tls(in, "oneide-test");
        }
        // Port 0 lets the system pick a free port.
        server = new OneIdeServer(0, root, tls);
        // Makes the app's HTTPS connections accept the test certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this::acceptTunnels).start();
        // Routes the app's HTTPS requests through the local proxy as CONNECT tunnels.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        // Every request opens a new tunnel, so a stopped server fails the very next request.
        System.setProperty("http.keepAlive", "false");
    }

    @After
    public void stopServer() throws IOException {
        // Closing the socket ends the accept loop through its IOException.
        proxy.close();
        server.stop();
    }

    /** Answers each CONNECT and then copies bytes both ways between the app and the server. */
    private void acceptTunnels() {
        try {
            while (true) {
                Socket app = proxy.accept();
                new Thread(() -> {
                    // Connecting upstream first means that a stopped server closes the app's
                    // socket before any reply. The CONNECT target is ignored: every tunnel leads
                    // to the server.
                    try (Socket client = app; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.port())) {
                        InputStream in = client.getInputStream();
                        // Reads one byte at a time until CR LF CR LF ends the CONNECT header, so
                        // no byte after it is consumed.
                        for (int last4 = 0; last4 != 0x0d0a0d0a; ) {
                            int b = in.read();
                            // The app closed before finishing the header.
                            if (b < 0) {
                                return;
                            }
                            last4 = last4 << 8 | b;
                        }
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
                        // One thread per direction. The join keeps both sockets open until the
                        // server side is done.
                        Thread back = new Thread(() -> copy(upstream, client));
                        back.start();
                        copy(client, upstream);
                        back.join();
                    } catch (Exception e) {
                        // the server is down: the app sees its connection closed
                    }
                }).start();
            }
        } catch (IOException closed) {
            // the test is over
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            // Passes end of stream on, so the other direction can finish too.
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    /** The extras that the app's screens hand on to each other. */
    static Intent user(String email, String flag) {
        return new Intent().putExtra("personName", "Ada").putExtra("personPhotoUrl", "http://photos.example/ada.png")
                .putExtra("email", email).putExtra("flag", flag);
    }

    /**
     * Throws if nothing was started.
     */
    static Intent nextStarted(Activity activity, Class<? extends Activity> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Presses a button of the dialog shown last, and runs the click that it posts. */
    static AlertDialog press(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // The click is posted, so it runs only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Idles the main looper until the background work's result shows, for ten seconds at most. */
    static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // Polls every 10 ms, idling the main looper each round so that posted results are
        // delivered.
        for (long end = System.currentTimeMillis() + 10000; !shown.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
