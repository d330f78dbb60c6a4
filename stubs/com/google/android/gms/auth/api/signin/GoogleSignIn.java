package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in (play-services-auth), which needs Google Play services that no host
 * here has. Nobody is signed in until a sign-in result carrying an account name
 * (AccountManager.KEY_ACCOUNT_NAME, "authAccount") is read; that account then stays signed in.
 */
public class GoogleSignIn {

    static GoogleSignInAccount sAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Succeeds with the account named in the result, or fails when it names none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new IllegalStateException("Sign-in result has no account"));
        }
        sAccount = new GoogleSignInAccount(name);
        return Tasks.forResult(sAccount);
    }
}
