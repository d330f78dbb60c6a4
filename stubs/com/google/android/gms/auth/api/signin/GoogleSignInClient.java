package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

/**
 * Stand-in for Google sign-in's client (play-services-auth; see GoogleSignIn): the sign-in intent
 * is the system's account chooser, whose result carries AccountManager.KEY_ACCOUNT_NAME.
 */
public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"},
                false, null, null, null, null);
    }
}
