/*
 * Opens OnlineConsole on a user folder holding index.html and a site folder that contains a.css.
 * The tests exercise its list: creating files and folders through the floating buttons' dialogs,
 * opening a folder and going back up, deleting on long press, and opening a file in OnlineEditor.
 * They also check the failure toasts after the server is stopped. The list is filled by background
 * requests, so every check waits with waitForList until the rows match. Each row is a map whose
 * "name" entry is shown, and the expected lists are in name order.
 */
package in.co.rendadex.htmlcompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OnlineConsoleTest extends ServerTest {

    /**
     * Built afresh before each test by openConsole.
     */
    private OnlineConsole console;

    @Before
    public void openConsole() throws Exception {
        // The folder named after the e-mail under the server root is what the console lists.
        File user = new File(root, EMAIL);
        assertTrue(new File(user, "site").mkdirs());
        Files.writeString(new File(user, "index.html").toPath(), "<p>hi</p>");
        Files.writeString(new File(user, "site/a.css").toPath(), "p {}");
        console = Robolectric.buildActivity(OnlineConsole.class, user(EMAIL, "2")).setup().get();
        // Only the top level is listed: a.css appears only after site is opened.
        waitForList("index.html", "site");
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListView lv = console.findViewById(R.id.lv);
        // Before the first reply there is no adapter, so this gives an empty list instead of
        // failing.
        for (int i = 0; lv.getAdapter() != null && i < lv.getCount(); i++) {
            names.add(((Map<?, ?>) lv.getItemAtPosition(i)).get("name").toString());
        }
        return names;
    }

    private void waitForList(String... expected) throws InterruptedException {
        waitFor(() -> names().equals(Arrays.asList(expected)));
    }

    private void tap(String name) {
        ListView lv = console.findViewById(R.id.lv);
        int position = names().indexOf(name);
        // Calls the list's item click listener as a tap on that row would, passing no view.
        lv.performItemClick(null, position, position);
    }

    /** Shows the dialog of a floating button; OK with an empty name is refused, then OK with the name. */
    private void create(int button, String emptyToast, String name, int type) {
        console.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first OK, with the name still empty, must toast the given text and leave the dialog
        // open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(emptyToast, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
        // type is a spinner position; 0 keeps the default, and 1 in newFileTakesTheTypeChosenAtOk
        // gives a .css file.
        if (type > 0) {
            ((Spinner) dialog.findViewById(R.id.type)).setSelection(type);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newFileTakesTheTypeChosenAtOk() throws Exception {
        // Position 1 adds .css, so "style" becomes style.css, and the new file holds the server's
        // starter text.
        create(R.id.material_design_floating_action_menu_item1, "File Name can't be empty", "style", 1);
        waitForList("index.html", "site", "style.css");
        assertTrue(Files.readString(new File(root, EMAIL + "/style.css").toPath()).contains("Welcome to OneIDE"));
    }

    @Test
    public void newFolderIsMade() throws Exception {
        create(R.id.material_design_floating_action_menu_item2, "Folder Name can't be empty", "docs", 0);
        waitForList("docs", "index.html", "site");
        assertTrue(new File(root, EMAIL + "/docs").isDirectory());
    }

    @Test
    public void foldersOpenBackGoesUpAndAtTheTopAsksToClose() throws Exception {
        tap("site");
        waitForList("a.css");
        // Back from site returns to the user folder; the second back at the top shows the close
        // dialog instead of moving.
        console.onBackPressed();
        waitForList("index.html", "site");
        console.onBackPressed();
        // Yes on the close dialog goes to LoggedIn with flag "2", the flag that skips
        // registration.
        assertEquals("Close Online Console", shadowOf(press(DialogInterface.BUTTON_POSITIVE)).getTitle());
        Intent loggedIn = nextStarted(console, LoggedIn.class);
        assertEquals(EMAIL, loggedIn.getStringExtra("email"));
        assertEquals("2", loggedIn.getStringExtra("flag"));
    }

    @Test
    public void longPressDeletesAfterYes() throws Exception {
        ListView lv = console.findViewById(R.id.lv);
        // Long-presses row 0, which is index.html; the file is deleted only after the positive
        // button.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        waitForList("site");
        assertFalse(new File(root, EMAIL + "/index.html").exists());
    }

    @Test
    public void anUnreachableServerIsReported() throws Exception {
        // With the server stopped, each request fails and shows a toast that begins with a space,
        // and the list keeps its old rows.
        server.stop();
        create(R.id.material_design_floating_action_menu_item2, "Folder Name can't be empty", "docs", 0);
        waitFor(() -> " Failed to create file please try again".equals(ShadowToast.getTextOfLatestToast()));
        tap("site");
        waitFor(() -> " Failed to fetch the files please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("index.html", "site"), names());
    }

    @Test
    public void aFileOpensInTheEditorWithItsText() throws Exception {
        tap("site");
        waitForList("a.css");
        tap("a.css");
        Intent intent = nextStarted(console, OnlineEditor.class);
        // The email extra carries the opened folder's path, the e-mail followed by /site.
        // backDepth is "2" here, one more than for a top-level file, where OnlineEditorTest uses
        // "1".
        assertEquals(EMAIL + "/site", intent.getStringExtra("email"));
        assertEquals("2", intent.getStringExtra("backDepth"));
        OnlineEditor editor = Robolectric.buildActivity(OnlineEditor.class, intent).setup().get();
        waitFor(() -> editor.editor.getText().toString().equals("p {}"));
    }
}
