/*
 * Drives LoggedIn through Robolectric with the shared account extras and checks what each flag
 * does. Flag "1" shows the name and e-mail, creates a folder named after the e-mail under the
 * server root and toasts a welcome. A second start with the same e-mail toasts a welcome-back
 * message instead. Flag "2" only wires the tutorial and console buttons. Toasts come from
 * background requests, so those checks poll with waitFor.
 */
package in.co.rendadex.htmlcompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoggedInTest extends ServerTest {

    /**
     * setup() runs create, start and resume, so LoggedIn's onCreate work has already begun when
     * this returns.
     */
    static ActivityController<LoggedIn> start(String flag) {
        return Robolectric.buildActivity(LoggedIn.class, user(EMAIL, flag)).setup();
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersANewUserThenWelcomesThemBack() throws Exception {
        LoggedIn activity = start("1").get();
        assertEquals("Ada", ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
        assertEquals(EMAIL, ((TextView) activity.findViewById(R.id.txtEmail)).getText().toString());
        waitForToast("Welcome Ada");
        assertTrue(new File(root, EMAIL).isDirectory());

        // The folder made by the first start now exists, and that changes the toast for the same
        // e-mail to the welcome-back text.
        start("1");
        waitForToast("Hey Ada, Welcome back!");
    }

    @Test
    public void buttonsOpenTheTutorialAndTheConsoleWithoutRegistering() {
        LoggedIn activity = start("2").get();
        activity.findViewById(R.id.onlineTutorial).performClick();
        assertEquals("2", nextStarted(activity, OnlineTutorial.class).getStringExtra("flag"));
        activity.findViewById(R.id.onlineCompiler).performClick();
        assertEquals(EMAIL, nextStarted(activity, OnlineConsole.class).getStringExtra("email"));
        // With flag "2" no registration is sent, so no folder appears.
        assertFalse(new File(root, EMAIL).exists());
    }

    @Test
    public void reportsAFolderThatCannotBeMade() throws Exception {
        // A plain file already has the folder's name, so the folder cannot be made and LoggedIn
        // toasts the failure text.
        assertTrue(new File(root, "ada@example.com").createNewFile());
        start("1");
        waitForToast("Hey Ada not able to allocate a space for you.Can you please try again");
    }
}
