package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/** Stand-in for Google sign-in's account (play-services-auth; see GoogleSignIn). */
public class GoogleSignInAccount {

    private final Account mAccount;

    GoogleSignInAccount(String name) {
        mAccount = new Account(name, "com.google");
    }

    public Account getAccount() {
        return mAccount;
    }
}
