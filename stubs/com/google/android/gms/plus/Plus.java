package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Plus API (Play services is not on any registry): the account a connected
 * client signed in with.
 */
public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final AccountApiImpl AccountApi = new AccountApiImpl();

    public static final class AccountApiImpl {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }
    }
}
