/*
 * Opens OnlineEditor on a.html in the user folder, whose text is loaded through the server. The
 * tests check tag buttons inserting at the cursor, the background colour dialog, saving and its
 * failure toast, and a file that fails to load closing the editor. They also check running the
 * file in Output and coming back, and the three-button back dialog. Every path back to
 * OnlineConsole, or from Output to the editor, must carry the e-mail, flag "3" and the same
 * backDepth, which assertBackAtTheConsole checks.
 */
package in.co.rendadex.htmlcompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OnlineEditorTest extends ServerTest {

    /**
     * Rebuilt by openEditor before each test, together with the a.html file that the save tests
     * read back from disk.
     */
    private OnlineEditor activity;
    private File file;

    @Before
    public void openEditor() throws Exception {
        file = new File(root, EMAIL + "/a.html");
        assertTrue(file.getParentFile().mkdirs());
        Files.writeString(file.toPath(), "<p>hi</p>");
        // getFileName names the file inside the e-mail folder, and backDepth "1" matches a file at
        // the top level.
        Intent intent = user(EMAIL, "2").putExtra("getFileName", "a.html").putExtra("backDepth", "1");
        activity = Robolectric.buildActivity(OnlineEditor.class, intent).setup().get();
        // The text is fetched in the background, so the test waits until it reaches the editor.
        waitFor(() -> activity.editor.getText().toString().equals("<p>hi</p>"));
    }

    private void assertBackAtTheConsole(Intent intent) {
        assertEquals(EMAIL, intent.getStringExtra("email"));
        // The way back uses flag "3", unlike the "2" the editor was opened with.
        assertEquals("3", intent.getStringExtra("flag"));
        assertEquals("1", intent.getStringExtra("backDepth"));
    }

    @Test
    public void tagButtonInsertsAtTheCursor() {
        // With the cursor after "<p>", the button inserts the meta tag with two tabs there, giving
        // "<p><meta>\t\t</meta>hi</p>".
        activity.editor.setSelection(3);
        activity.findViewById(R.id.button26).performClick();
        assertEquals("<p><meta>\t\t</meta>hi</p>", activity.editor.getText().toString());
    }

    @Test
    public void colourSetsTheBackgroundAndCancelResetsToWhite() {
        activity.findViewById(R.id.setting).performClick();
        // Choosing black also turns the text white; the negative button then restores a white
        // background and black text.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.black).performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) activity.editor.getBackground()).getColor());
        assertEquals(Color.WHITE, activity.editor.getCurrentTextColor());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.WHITE, ((ColorDrawable) activity.editor.getBackground()).getColor());
        assertEquals(Color.BLACK, activity.editor.getCurrentTextColor());
    }

    @Test
    public void saveWritesTheTextAndReportsAFailure() throws Exception {
        // Quotes, an ampersand and a non-ASCII letter check that the form encoding and UTF-8 reach
        // the disk unchanged.
        activity.editor.setText("<h1 id=\"a&b\">saved ü</h1>");
        activity.findViewById(R.id.button38).performClick();
        // The progress dialog must also have closed before the next save is started.
        waitFor(() -> " Files saved successfully".equals(ShadowToast.getTextOfLatestToast()) && !activity.pd.isShowing());
        assertEquals("<h1 id=\"a&b\">saved ü</h1>", Files.readString(file.toPath()));

        // With the file and its folder removed, the server is still reachable but the save fails;
        // after that, stopping the server checks the unreachable case, which gives the same toast.
        assertTrue(file.delete() && file.getParentFile().delete());
        activity.findViewById(R.id.button38).performClick();
        waitFor(() -> " Failed to save file please try again".equals(ShadowToast.getTextOfLatestToast()));

        // Clears the last toast so the wait below cannot pass on the previous failure's message.
        ShadowToast.reset();
        server.stop();
        activity.findViewById(R.id.button38).performClick();
        waitFor(() -> " Failed to save file please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFileThatDoesNotLoadIsReportedAndTheEditorCloses() throws Exception {
        // b.html does not exist, so the load fails, the failure is toasted and the editor finishes
        // itself.
        OnlineEditor missing = Robolectric.buildActivity(OnlineEditor.class, user(EMAIL, "2").putExtra("getFileName", "b.html")).setup().get();
        waitFor(missing::isFinishing);
        assertEquals(" Failed to load file please try again", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        server.stop();
        OnlineEditor offline = Robolectric.buildActivity(OnlineEditor.class, user(EMAIL, "2").putExtra("getFileName", "a.html")).setup().get();
        waitFor(offline::isFinishing);
        assertEquals(" Failed to load file please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runShowsTheFileAndBackLaterAsksToReturnToTheEditor() throws Exception {
        activity.findViewById(R.id.button37).performClick();
        Output output = Robolectric.buildActivity(Output.class, nextStarted(activity, Output.class)).setup().get();
        String url = shadowOf(output.wv).getLastLoadedUrl();
        // Output loads the file from the site path ending in the e-mail and /a.html; fetching that
        // URL through the proxy returns the file's text.
        assertEquals("https://sample-host.example/AndroidMobileApplication/OneIDE/" + EMAIL + "/a.html", url);
        try (InputStream page = new URL(url).openStream()) {
            assertEquals("<p>hi</p>", new String(page.readAllBytes(), "UTF-8"));
        }

        // With three history entries, the first back press steps back one page and shows no
        // dialog.
        shadowOf(output.wv).pushEntryToHistory(url);
        shadowOf(output.wv).pushEntryToHistory(url + "#b");
        shadowOf(output.wv).pushEntryToHistory(url + "#c");
        output.onBackPressed();
        assertEquals(url + "#b", output.wv.getUrl());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After two seconds pass on the main looper, the next back press keeps the page at #b and
        // shows the return dialog; OK reopens the editor on the same file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        output.onBackPressed();
        assertEquals(url + "#b", output.wv.getUrl());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent editor = nextStarted(output, OnlineEditor.class);
        assertBackAtTheConsole(editor);
        assertEquals("a.html", editor.getStringExtra("getFileName"));
    }

    @Test
    public void backOffersSaveAndExitExitWithoutSaveAndCancel() throws Exception {
        activity.onBackPressed();
        // The neutral button only toasts Cancel and starts nothing.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("You clicked on Cancel", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        // The negative button leaves without saving, straight to OnlineConsole.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertBackAtTheConsole(nextStarted(activity, OnlineConsole.class));

        activity.editor.setText("<h2>kept</h2>");
        activity.onBackPressed();
        // The positive button saves in the background and only then starts OnlineConsole, so the
        // test waits for that start before reading the file.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent console = nextStarted(activity, OnlineConsole.class);
        assertBackAtTheConsole(console);
        assertEquals("<h2>kept</h2>", Files.readString(file.toPath()));

        // The console reached this way lists the user folder's single entry, and back there asks
        // to close, so it is at the top level.
        OnlineConsole back = Robolectric.buildActivity(OnlineConsole.class, console).setup().get();
        waitFor(() -> back.lv.getCount() == 1);
        back.onBackPressed();
        assertEquals("Close Online Console", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
