/*
 * Opens OnlineTutorial and checks that its WebView loads the tutorial site. With page history, a
 * back press steps back one page without any dialog. After two seconds pass on the main looper,
 * the next back press stays on the page and asks to close. OK then returns to LoggedIn with the
 * e-mail and flag "2".
 */
package in.co.rendadex.htmlcompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OnlineTutorialTest extends ServerTest {

    @Test
    public void backGoesBackInThePageThenAsksAndYesReturnsToLoggedIn() {
        OnlineTutorial activity = Robolectric.buildActivity(OnlineTutorial.class, user(EMAIL, "2")).setup().get();
        assertEquals("http://tutor.sample-host.example", shadowOf(activity.wv).getLastLoadedUrl());

        // Three entries make the last page current, so one step back lands on the middle one.
        shadowOf(activity.wv).pushEntryToHistory("http://tutor.sample-host.example");
        shadowOf(activity.wv).pushEntryToHistory("http://tutor.sample-host.example/html/intro");
        shadowOf(activity.wv).pushEntryToHistory("http://tutor.sample-host.example/html/tags");
        activity.onBackPressed();
        assertEquals("http://tutor.sample-host.example/html/intro", activity.wv.getUrl());
        // No dialog at all has been created by this point.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertEquals("http://tutor.sample-host.example/html/intro", activity.wv.getUrl());
        assertEquals("Close Online Tutorial", shadowOf(press(DialogInterface.BUTTON_POSITIVE)).getTitle());
        Intent loggedIn = nextStarted(activity, LoggedIn.class);
        assertEquals(EMAIL, loggedIn.getStringExtra("email"));
        assertEquals("2", loggedIn.getStringExtra("flag"));
    }
}
