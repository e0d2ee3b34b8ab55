/*
 * Base for the login screens. doLogin sends the credentials to the user manager with this fragment
 * as the callback. The callback either passes success on to the listener held in
 * mGBUserApiLoginListener or shows the failure as a short toast.
 */
package com.obvizo.v2.core.users.fragments;

import android.graphics.Color;
import android.widget.Toast;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

/**
 * Base of the login screens: it reports a successful login (or a skipped one) to its listener,
 * and decides when login may be skipped.
 */
public abstract class UserLoginFragment extends SimpleNavbarFragment implements GBApiUserManager.GBApiUserListener {

    /**
     * Light gray border color that subclasses use for their text fields.
     */
    protected static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    public interface GBUserApiLoginListener {
        void loginSuccessful();
    }

    protected GBUserApiLoginListener mGBUserApiLoginListener;
    protected boolean mShowFragmentNavbar;

    /**
     * Sections that need a user (profile, chat, loyalty) never offer to skip the login.
     */
    protected boolean showSkipButton(ModuleType moduleType) {
        // Example: with skipping enabled in the settings, a CHAT section still gets false and a
        // module type outside the five listed gets true; with skipping disabled, every type gets
        // false.
        return Settings.getGbsettingsLoginSkipenabled() && moduleType != ModuleType.PROFILE && moduleType != ModuleType.PROFILE_ADVANCED
                && moduleType != ModuleType.PROFILE_COMMERCE && moduleType != ModuleType.CHAT && moduleType != ModuleType.LOYALTY;
    }

    protected void doLogin(String login, String password) {
        GBApiUserManager.instance().doInternLogin(getActivity(), login, password, this);
    }

    @Override
    public void onRequestSuccess() {
        // The listener may be unset, in which case a success is dropped without any notice.
        if (mGBUserApiLoginListener != null) {
            mGBUserApiLoginListener.loginSuccessful();
        }
    }

    @Override
    public void onRequestFailed(String status) {
        // The request can finish after the fragment is detached; with no activity there is no
        // context for the toast, so nothing is shown.
        if (getActivity() != null) {
            // A status that isn't valid falls back to the generic localized error text.
            Toast.makeText(getActivity(), Utils.isStringValid(status) ? status : Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }
}
