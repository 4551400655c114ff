/*
 * Signs in through MainActivity, with the test itself answering the account picker. It then builds
 * the LoggedIn activity that was started and checks the extras handed over, plus the name, e-mail
 * and welcome toast shown. A cancelled picker must leave nothing started.
 */
package in.co.rendadex.htmlcompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The start: `mvn -B -ntp test -Dtest=MainActivityTest` signs in and prints what LoggedIn shows. */
public class MainActivityTest extends ServerTest {

    /**
     * Clicks the sign-in button, takes the picker Intent that the click started, and feeds the
     * given result back as if the picker had returned it. This makes MainActivity.onActivityResult
     * run with its RC_SIGN_IN code.
     */
    private static ShadowActivity signIn(int resultCode, Intent account) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivity();
        shadow.receiveResult(picker, resultCode, account);
        return shadow;
    }

    @Test
    public void signedInAccountOpensLoggedInThatRegistersIt() throws Exception {
        // displayName, email and photoUrl are the extras that
        // GoogleSignIn.getSignedInAccountFromIntent reads in this build.
        Intent account = new Intent().putExtra("displayName", "Ada").putExtra("email", EMAIL)
                .putExtra("photoUrl", "http://photos.example/ada.png");
        Intent loggedIn = signIn(Activity.RESULT_OK, account).getNextStartedActivity();
        assertEquals(LoggedIn.class.getName(), loggedIn.getComponent().getClassName());
        assertEquals("http://photos.example/ada.png", loggedIn.getStringExtra("personPhotoUrl"));
        assertEquals("1", loggedIn.getStringExtra("flag"));

        LoggedIn screen = Robolectric.buildActivity(LoggedIn.class, loggedIn).setup().get();
        // Waits for any toast at all, because the registration reply arrives in the background;
        // the exact text is checked below.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Joins name, e-mail and toast into one string, such as "name <e-mail>: Welcome name", so
        // the printout and any mismatch show all three.
        String shown = ((TextView) screen.findViewById(R.id.txtName)).getText() + " <"
                + ((TextView) screen.findViewById(R.id.txtEmail)).getText() + ">: " + ShadowToast.getTextOfLatestToast();
        System.out.println("LoggedIn shows " + shown);
        assertEquals("Ada <" + EMAIL + ">: Welcome Ada", shown);
    }

    @Test
    public void cancelledSignInStartsNothing() {
        // RESULT_CANCELED makes onActivityResult return before it reads the null data.
        assertNull(signIn(Activity.RESULT_CANCELED, null).getNextStartedActivity());
    }
}
