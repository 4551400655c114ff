/*
 * Starts the Google sign-in picker from the sign-in button. When the picker returns RESULT_OK, it
 * copies the account's name, photo URL and e-mail into an Intent for LoggedIn along with flag "1".
 * A cancelled result, or a result for another request code, is ignored and starts nothing.
 */
package in.co.rendadex.htmlcompiler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** The start: signs the user in and opens LoggedIn. */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that ties the picker's result back to onActivityResult; results with any other
     * code are ignored there.
     */
    private static final int RC_SIGN_IN = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(GoogleSignIn.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN || resultCode != Activity.RESULT_OK) {
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
        Intent intent = new Intent(MainActivity.this, LoggedIn.class);
        intent.putExtra("personName", account.getDisplayName());
        // getPhotoUrl is null for an account without a photo, so the extra is null instead of
        // failing on toString.
        intent.putExtra("personPhotoUrl", account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString());
        intent.putExtra("email", account.getEmail());
        // LoggedInTest shows that flag "1" makes LoggedIn register the account and create its
        // folder, while "2" does neither.
        intent.putExtra("flag", "1");
        startActivity(intent);
    }
}
