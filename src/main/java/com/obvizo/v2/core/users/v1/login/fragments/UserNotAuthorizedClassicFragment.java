/*
 * Shows a full-screen "not authorized" screen whose background, title, description, home button
 * and logout link are all styled from login settings. newInstance puts the navbar flag in the
 * arguments bundle through saveBundle, recoverBundle reads it back, and onCreateView hides the
 * navbar when the flag is false. Logout goes to the user manager, and both a success and a failure
 * reach the host listener through refreshViewsAfterLogout. The listener lives only in a field and
 * is not stored in the bundle.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public class UserNotAuthorizedClassicFragment extends SimpleNavbarFragment {

    /**
     * Callback the host supplies to learn that a logout attempt from this screen has finished; it
     * is called the same way whether the request succeeded or failed.
     */
    public interface NotAuthorizedLogoutListener {
        void onLogoutDone();
    }


    /**
     * Whether the fragment's own navbar stays visible; newInstance sets it and saveBundle writes
     * it under "showFragmentNavbar".
     */
    private boolean mShowFragmentNavbar = false;
    /**
     * Kept only in memory, so a fragment rebuilt from its arguments has it null and
     * refreshViewsAfterLogout then does nothing.
     */
    private NotAuthorizedLogoutListener mNotAuthorizedLogoutListener;

    public UserNotAuthorizedClassicFragment() {
        super();
        recoverBundle(getArguments());
    }

    public static UserNotAuthorizedClassicFragment newInstance(
            String fragmentNavBarTitle, boolean showFragmentNavbar,
            NotAuthorizedLogoutListener listener) {
        UserNotAuthorizedClassicFragment fragment = new UserNotAuthorizedClassicFragment();

        // createBundle must run before saveBundle, which writes the flag into the bundle that
        // createOrGetBundle returns, so the title entry is kept alongside it.
        fragment.createBundle(fragmentNavBarTitle, -1);
        fragment.mShowFragmentNavbar = showFragmentNavbar;
        fragment.saveBundle();

        fragment.mNotAuthorizedLogoutListener  = listener;
        return fragment;
    }


    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // The screen's own layout is inflated into the base class's content container, after
        // super.onCreateView has built the navbar shell.
        inflater.inflate(R.layout.user_not_authorized_fragment, getContentView(), true);

        ImageView imageView = (ImageView) mRootView.findViewById(R.id.main_background);

        // Actual Settings background color
        int color = Settings.getGbsettingsLoginBackgroundcolor();
        // A stored color of 0 is treated as unset and replaced by white, which is then passed as
        // the fallback color to the gradient helper.
        if(color == 0){
            color = Color.WHITE;
        }
        // The effect image goes in the ImageView's content while the color or gradient goes in its
        // background, so the image is drawn over it.
        imageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));

        imageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color));

        TextView title = (TextView)layout.findViewById(R.id.unhauthorized_title);
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
        title.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        title.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        title.setText(Settings.getGbsettingsLoginUnauthorizedtitle());

        TextView description = (TextView)layout.findViewById(R.id.unhauthorized_description);
        description.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        description.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
        description.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        description.setText(Settings.getGbsettingsLoginUnauthorizedsubtitle());

        GBButtonIcon homeBtn = (GBButtonIcon)layout.findViewById(R.id.unauthorized_home);
        // Styled as a level 1 button from the unauthorized home-button settings before its text is
        // set.
        GBButtonGlobalStyleHelper.startHelperButton(homeBtn)
                .styleButtonWithLevel(1, Settings.getGbsettingsLoginUnauthorizedhomebutton());
        homeBtn.setText(Languages.getReturnToHomePage());
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBLinksManager.instance().navigateToHome(getContext());
            }
        });
        // GONE removes the button from layout entirely when settings disable it.
        homeBtn.setVisibility(Settings.getGbsettingsLoginUnauthorizedhomebuttonenabled() ? View.VISIBLE : View.GONE);

        TextView logout = (TextView)layout.findViewById(R.id.unhauthorized_logout);
        logout.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        logout.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
        logout.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        logout.setText(Languages.getLogout());
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks run the same refresh, so the host is told the logout finished
                // even when the request fails.
                GBApiUserManager.instance().doLogout(getActivity(), new GBApiUserManager.GBApiUserListener() {
                    @Override
                    public void onRequestSuccess() {
                        refreshViewsAfterLogout();
                    }

                    @Override
                    public void onRequestFailed(String errorStatus) {
                        refreshViewsAfterLogout();
                    }
                });
            }
        });


        // Hides only the navbar; the layout returned by super.onCreateView is kept and returned.
        if (!mShowFragmentNavbar)
            mNavbar.setVisibility(View.GONE);

        // add clickable boolean
        layout.setClickable(true);

        return layout;
    }


    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null)
        {
            // A non-null bundle without the key yields true, so the navbar shows; a null bundle
            // leaves the field at its current value.
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", true);
        }
    }

    /**
     * Writes the navbar flag into the bundle from createOrGetBundle and sets it again as the
     * fragment's arguments.
     */
    protected void saveBundle() {
        Bundle bundle = createOrGetBundle();

        bundle.putBoolean("showFragmentNavbar", mShowFragmentNavbar);

        setArguments(bundle);
    }

    /**
     * Only notifies the host; no views of this fragment are changed, and the null check covers
     * fragments built without a listener.
     */
    private void refreshViewsAfterLogout(){
        if(mNotAuthorizedLogoutListener != null){
            mNotAuthorizedLogoutListener.onLogoutDone();
        }
    }

}
