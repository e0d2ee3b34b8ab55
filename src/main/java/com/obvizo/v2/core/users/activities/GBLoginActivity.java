/*
 * Hosts the profile section's login fragment in its own screen and reports a successful login back
 * to whoever opened it. The static starters pack a mandatory flag and an optional link scheme into
 * the intent. onCreate reads the flag to pick the navbar buttons, and loginSuccessful reads the
 * link once the user is in. Success can arrive two ways: through the login listener interface this
 * activity implements, or, for classic V3 accounts, through the user event live data. Both paths
 * end in loginSuccessful, which sets RESULT_OK, follows the link if there is one, and finishes.
 */
package com.obvizo.v2.core.users.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.data.Settings;

/**
 * Shows the login screen of the profile section on its own. On success it returns RESULT_OK and,
 * when it was opened by a link, goes on with that link.
 */
public class GBLoginActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener {

    private static final String EXTRA_IS_LOGIN_MANDATORY = "isLoginMandatory";
    private static final String EXTRA_LINK_SCHEME = "linkScheme";

    /**
     * Defaults to an optional login with no link to follow.
     */
    public static void startActivity(Activity activity, int requestCode) {
        startActivity(activity, requestCode, false);
    }

    public static void startActivity(Activity activity, int requestCode, boolean isLoginMandatory) {
        startActivity(activity, requestCode, isLoginMandatory, null);
    }

    /**
     * A mandatory login offers no close button.
     */
    public static void startActivity(Context context, int requestCode, boolean isLoginMandatory, GBLinkScheme linkScheme) {
        Intent intent = new Intent(context, GBLoginActivity.class);
        intent.putExtra(EXTRA_IS_LOGIN_MANDATORY, isLoginMandatory);
        // The link scheme travels as a Serializable extra and may be null; loginSuccessful casts
        // it back and skips the link when it is absent.
        intent.putExtra(EXTRA_LINK_SCHEME, linkScheme);
        // Only an Activity can receive a result back; any other context starts the screen without
        // a request code, so no caller sees the RESULT_OK set on success.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The fragment gets the result in its own onActivityResult. This intent carries no extras, so
     * the screen reads the login as optional and follows no link.
     */
    public static void startActivityFromFragment(Activity activity, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(activity, GBLoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_login_activity);

        // Runs only on a fresh start. After a recreation the fragment manager restores the
        // fragment already added, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            SimpleNavbarFragment fragment = FragmentFactory.createLoginFragment(Settings.getProfileSectionId(), this, true);
            fragment.showMenuButton(false);
            // A missing extra reads as false, so the back and close buttons show unless the caller
            // asked for a mandatory login.
            if (!getIntent().getBooleanExtra(EXTRA_IS_LOGIN_MANDATORY, false)) {
                fragment.showBackButton(true);
                fragment.showCloseButton(true);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.gb_login_fragment_container, fragment).commit();
        }

        // The classic V3 login screens report the login through the user events only
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            // Observing with this activity as lifecycle owner stops the updates once it is
            // destroyed. If the live data already holds LOGGEDIN, a new observer receives it when
            // it becomes active, and the screen closes right away.
            GBApiUserHelper.INSTANCE.getUserEventLiveData().observe(this, new Observer<GBApiUserHelper.UserEventType>() {
                @Override
                public void onChanged(GBApiUserHelper.UserEventType userEventType) {
                    if (userEventType == GBApiUserHelper.UserEventType.LOGGEDIN) {
                        loginSuccessful();
                    }
                }
            });
        }
    }

    @Override
    public void loginSuccessful() {
        // The listener and the user event can both report the same login. Once finish() has run,
        // this guard turns the second call into a no-op.
        if (isFinishing()) {
            return;
        }
        // Set before finish() so the caller's onActivityResult receives RESULT_OK.
        setResult(RESULT_OK);
        GBLinkScheme linkScheme = (GBLinkScheme) getIntent().getSerializableExtra(EXTRA_LINK_SCHEME);
        if (linkScheme != null) {
            // Builds a link context from this activity with a null second argument, then attaches
            // the saved scheme before handing it to the links manager.
            GBLinkContextBundle bundle = new GBLinkContextBundle.Builder(this, null).build();
            bundle.setGbLinkScheme(linkScheme);
            GBLinksManager.instance().interpretInternalLink(bundle);
        }
        finish();
    }
}
