/*
 * Shows the user's push notification subscriptions as rows of switches grouped by category, and
 * sends the chosen state back to the push service. onCreateView builds the navbar with a back
 * button and a Save button, styles the hint text and, only when a network is active, asks
 * DataManager to load the settings with this fragment as callback. onSettingsLoaded turns the
 * category map into GBProfilePushSwitch rows in mSettingsList and enables Save. Pressing Save
 * reads each row's push id and checked state and runs PushSettingsTask, which reports a failure
 * back through onError.
 */
package com.obvizo.v2.core.users.v1.push.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBProfilePushSwitch;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class ProfilePushSettingsFragment extends SimpleNavbarFragment implements
        IDataManager.PushSettingsCallback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Rows grouped by category name, in the order they were added; filled in onSettingsLoaded
     * alongside mSettingsList.
     */
    private Map<String, List<GBProfilePushSwitch>> mSettingsCells = new ArrayMap<>();

    private LinearLayout mSettingsList;
    private ProgressBar mLoader;
    private CommonNavbarButton mSaveButton;

    /***************************************************
     * Factory
     ***************************************************/

    public static Fragment newInstance(String section) {
        Fragment fragment = new ProfilePushSettingsFragment();
        Bundle bundle = new Bundle();
        // onCreate reads this key back, so the fragment must be created here; without these
        // arguments getArguments() returns null there.
        bundle.putString("sectionId", section);
        fragment.setArguments(bundle);
        return fragment;
    }


    /***************************************************
     * Lifecycle
     ***************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSectionId drives every Settings and navbar lookup below.
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the navbar frame, and this screen's layout is inflated into its
        // content view.
        final View content = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.profile_pushs_settings_fragment, getContentView(), true);

        // The default navbar buttons are hidden and replaced by an explicit back button and a Save
        // button.
        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);

        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mNavbar.setTitle(Languages.getSettings(), true);

        mSaveButton = new CommonNavbarButton(getActivity());
        mSaveButton.initUI(Languages.getSave(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
        // Save stays disabled until onSettingsLoaded has built rows from a non-empty result, so an
        // empty or failed load cannot send empty lists.
        mSaveButton.setEnabled(false);

        mNavbar.removeRightButtons();
        mNavbar.addRightButton(mSaveButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every child of mSettingsList is a GBProfilePushSwitch added in onSettingsLoaded.
                // Title rows have a null push id and are skipped; for example, rows [title, A
                // checked, B unchecked] give enabled [A] and disabled [B].
                List<String> enabledList = new ArrayList<>();
                List<String> disabledList = new ArrayList<>();
                int childCount = mSettingsList.getChildCount();
                for(int i = 0; i < childCount; i++){
                    GBProfilePushSwitch cell = (GBProfilePushSwitch) mSettingsList.getChildAt(i);
                    if(cell.getPushId() != null) {
                        if (cell.isChecked()) {
                            enabledList.add(cell.getPushId());
                        } else {
                            disabledList.add(cell.getPushId());
                        }
                    }
                }
                // The fragment is passed as the callback, so a failed save ends in onError.
                PushSettingsTask task = new PushSettingsTask(getActivity(), ProfilePushSettingsFragment.this, enabledList, disabledList);
                task.execute();
            }
        });

        ViewGroup container_ = (ViewGroup) content.findViewById(R.id.profile_pushs_settings_container);
        // Top padding equal to the navbar height keeps the content from starting under the navbar.
        container_.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        container_.setBackgroundColor(Color.WHITE);

        TextView chooseTxtView = (TextView) content.findViewById(R.id.profile_pushs_settings_hint);
        chooseTxtView.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
        chooseTxtView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId)));
        chooseTxtView.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
        chooseTxtView.setText(Languages.getChoosePushNotifications());
        // The hint's alignment follows the section's right-to-left flag.
        chooseTxtView.setGravity(Settings.getGbsettingsSectionsIsrtl(mSectionId) ? Gravity.RIGHT : Gravity.LEFT);

        mSettingsList = (LinearLayout) content.findViewById(R.id.profile_pushs_settings_list);
        mLoader = (ProgressBar) content.findViewById(R.id.profile_pushs_settings_loader);

        boolean pushSettingsServed = false;
        // Settings are requested only when there is an active network that is connected or
        // connecting. Otherwise onError hides the loader and shows the error title as a toast.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnectedOrConnecting()){
            pushSettingsServed = true;
            DataManager.instance().loadProfilePushSettings(this);
        }

        if(!pushSettingsServed){
            onError(Languages.getErrorTitle());
        }

        return content;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }


    /***************************************************
     * IDataManager.PushSettingsCallback
     ***************************************************/

    @Override
    public void onSettingsLoaded(Map<String, List<GBPushSetting>> settings) {
        if(settings != null && !settings.isEmpty()){
            // Categories are put in alphabetical order before any rows are built, so the list
            // follows that order.
            settings = GBProfileUtils.orderPushSettingsAlphabetically(settings);


            Set<String> categories = settings.keySet();
            int categoriesPushNo = categories.size();
            // Counts categories from 1. currentCatPos != categoriesPushNo is false only for the
            // last category, which lets the last row of the whole list be told apart.
            int currentCatPos = 0;
            for(String categoryName : categories){
                currentCatPos++;

                List<GBPushSetting> catSettings = settings.get(categoryName);

                if(!mSettingsCells.containsKey(categoryName)){
                    mSettingsCells.put(categoryName, new ArrayList<GBProfilePushSwitch>());
                }

                // A category with one setting gets a title row first only when that setting has a
                // subsection id; otherwise its single switch row stands alone.
                if(catSettings.size() == 1){ //Only one element in list
                    GBPushSetting catSetting = catSettings.get(0);
                    String groupId = catSetting.getSubSectionId();
                    if(groupId != null){
                        //Adding a section title
                        GBProfilePushSwitch switchCell = new GBProfilePushSwitch(getActivity(), true, categoryName, null, null);
                        // Title rows are built with no group id and no push id and with the third
                        // initUI flag false, so Save skips them.
                        switchCell.initUI(mSectionId, this, false, false, true, false, false);
                        mSettingsCells.get(categoryName).add(switchCell);
                        mSettingsList.addView(switchCell);

                        switchCell = new GBProfilePushSwitch(getActivity(), false, categoryName, groupId, catSetting.getId());
                        // The fifth initUI flag is false here only for the last category; across
                        // the whole method it is false only on the final row of the list.
                        switchCell.initUI(mSectionId, this, true, catSetting.isEnabled(), currentCatPos != categoriesPushNo, false, false);
                        mSettingsCells.get(categoryName).add(switchCell);
                        mSettingsList.addView(switchCell);
                    }
                    else{
                        GBProfilePushSwitch switchCell = new GBProfilePushSwitch(getActivity(), false, categoryName, groupId, catSetting.getId());
                        switchCell.initUI(mSectionId, this, true, catSetting.isEnabled(), currentCatPos != categoriesPushNo, false, false);
                        mSettingsCells.get(categoryName).add(switchCell);
                        mSettingsList.addView(switchCell);
                    }
                }
                else{
                    // With several settings, the first one with a null subsection id becomes the
                    // category's parent row and carries its own switch; if none has a null
                    // subsection id, a plain title row is added instead.
                    boolean foundParentPush = false;
                    int parentIndex = -1;
                    int i = 0;
                    for(GBPushSetting s : catSettings){
                        if(s.getSubSectionId() == null){
                            parentIndex = i;
                            foundParentPush = true;
                            break;
                        }
                        i++;
                    }

                    if(foundParentPush){
                        GBPushSetting parentSetting = catSettings.get(parentIndex);
                        GBProfilePushSwitch switchCell = new GBProfilePushSwitch(getActivity(), true, categoryName, null, parentSetting.getId());
                        switchCell.initUI(mSectionId, this, true, parentSetting.isEnabled(), true, false, false);
                        mSettingsCells.get(categoryName).add(switchCell);
                        mSettingsList.addView(switchCell);
                        // The parent is removed from catSettings, which changes the list held in
                        // settings, so the loop below does not add it again as a child row.
                        catSettings.remove(parentIndex);
                    }
                    else{
                        //Adding a section title
                        GBProfilePushSwitch switchCell = new GBProfilePushSwitch(getActivity(), true, categoryName, null, null);
                        switchCell.initUI(mSectionId, this, false, false, true, false, false);
                        mSettingsCells.get(categoryName).add(switchCell);
                        mSettingsList.addView(switchCell);

                    }

                    // i is reused as a child counter starting at 1. The sixth flag, i !=
                    // subCategoriesNo, is true for every child row except the category's last one,
                    // and the fifth is false only for the last child of the last category.
                    // Example: News with parent P and child C, then Sport with one setting that
                    // has no subsection id, gives rows P, then C (fifth true, sixth false), then
                    // Sport (fifth false).
                    i = 0;
                    int subCategoriesNo = catSettings.size();
                    for(GBPushSetting catSetting : catSettings){
                        i++;
                        GBProfilePushSwitch switchCell = new GBProfilePushSwitch(getActivity(), false, categoryName, catSetting.getSubSectionId(), catSetting.getId());
                        switchCell.initUI(mSectionId, this, true, catSetting.isEnabled(), i != subCategoriesNo || currentCatPos != categoriesPushNo, i != subCategoriesNo, false);
                        mSettingsCells.get(categoryName).add(switchCell);
                        mSettingsList.addView(switchCell);
                    }
                }
            }
            mLoader.setVisibility(View.GONE);
            mSettingsList.setVisibility(View.VISIBLE);
            mSaveButton.setEnabled(true);
        }
        else{
            // A null or empty result only hides the loader; the list and the Save button stay as
            // they were.
            mLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Used both for load failures and for a failed save reported by PushSettingsTask.
        mLoader.setVisibility(View.GONE);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing happens on success; PushSettingsTask does not call this on a successful save.
     */
    @Override
    public void onSucess() { }


    /***************************************************
     * Cell Click
     ***************************************************/

    @Override
    public void onClick(View v) {
        // Rows receive this fragment in initUI; a click on a GBProfilePushSwitch toggles it, and
        // any other view is ignored.
        if(v instanceof GBProfilePushSwitch){
            ((GBProfilePushSwitch) v).toggle();
        }
    }

    /**
     * Checked changes need no handling here, because Save reads each row's state when it is
     * pressed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { }


    /***************************************************
     * Loading stuff
     ***************************************************/

    public static class PushSettingsTask extends AsyncTask<Void, Void, Boolean> {

        private final Context mContext;
        /**
         * Holds the callback weakly so that a running task does not keep the fragment alive;
         * onPostExecute checks for null before using it.
         */
        private WeakReference<IDataManager.PushSettingsCallback> mCallback;
        private ProgressDialog mProgressDialog;
        private List<String> mEnabledSwitches;
        private List<String> mDisabledSwitches;

        public PushSettingsTask(Context context, IDataManager.PushSettingsCallback callback, List<String> enabledSwitches, List<String> disabledSwitches) {
            mContext = context;
            mCallback = new WeakReference<>(callback);
            mEnabledSwitches = enabledSwitches;
            mDisabledSwitches = disabledSwitches;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable, indeterminate dialog blocks the screen until onPostExecute
            // dismisses it.
            mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SharedPreferences sharedPrefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            // Without a stored device token the task returns false before building any request,
            // and the failure path in onPostExecute runs.
            String deviceToken = sharedPrefs.getString("deviceToken", "");

            if(deviceToken.isEmpty()){
                return Boolean.FALSE;
            }

            Map<String, String> params_ = new ArrayMap<>();
            params_.put("webzine_id", Settings.getWebzineid());
            // Ids are sent as JSON array strings, for example ["a","b"] for two ids, or "[]" for
            // an empty list.
            params_.put("subscribe_ids", new JSONArray(mEnabledSwitches).toString());
            params_.put("unsubscribe_ids", new JSONArray(mDisabledSwitches).toString());
            params_.put("token", deviceToken);
            params_.put("user_id", GBAppUser.instance().getUserId());

            // Only a 2xx response counts as success; any other status returns false. The push auth
            // headers and the value 10000 are passed to GBNetworkManager with the parameters.
            if(GBNetworkManager.instance().get("https://api.pushservice.example/pushapi/subscribeAutoPush/", params_, PushAPIUtils.getAuthHeaders(), 10000).is2XX()){
                return true;
            }
            else{
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is still showing.
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }

            // Only failure is reported; a successful save just closes the dialog.
            if(!result){
                IDataManager.PushSettingsCallback callback = mCallback.get();
                if(callback != null){
                    callback.onError(Languages.getErrorTitle());
                }
            }
        }

    }
}
