// Stand-in for Google Sign-In, a sign-in service that no registry here serves and that is not rebuilt:
// it hands out the account picker's Intent and reads the account from the Intent the picker returns
// (extras displayName, email, photoUrl). No account picker ships with it: its host answers the Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignIn() {
    }

    public static Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Returns the account itself, where the library returns a Task of it.
     */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        String photoUrl = data.getStringExtra("photoUrl");
        return new GoogleSignInAccount(data.getStringExtra("displayName"), data.getStringExtra("email"),
                photoUrl == null ? null : Uri.parse(photoUrl));
    }
}
