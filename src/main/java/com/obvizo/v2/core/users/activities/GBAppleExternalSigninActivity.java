/*
 * Ends an Apple sign-in request at once by reporting it as cancelled to the shared sign-in
 * manager, without opening any page.
 */
package com.obvizo.v2.core.users.activities;

import com.obvizo.v2.core.users.data.GBAppleSigninManager;

// Stand-in for the Apple sign-in web page (an outside service): nothing is opened and the sign-in ends as cancelled.
public class GBAppleExternalSigninActivity {

    public static void startActivity() {
        GBAppleSigninManager.getInstance().onCancelledSignin();
    }
}
