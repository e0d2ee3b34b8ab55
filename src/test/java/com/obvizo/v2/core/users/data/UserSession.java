package com.obvizo.v2.core.users.data;

import org.json.JSONObject;

/**
 * The tests' login: what a successful classic login leaves behind (the user kept by the user manager, in the
 * logged-in state), without going through the user API; the logout is the manager's local one.
 */
public final class UserSession {

    private UserSession() {
    }

    public static void logIn(JSONObject user) {
        GBApiUserManager manager = GBApiUserManager.instance();
        manager.refreshUserWithJson(user);
        manager.putInLoggedInState();
    }

    public static void logOut() {
        GBApiUserManager.instance().doLocalLogout();
    }
}
