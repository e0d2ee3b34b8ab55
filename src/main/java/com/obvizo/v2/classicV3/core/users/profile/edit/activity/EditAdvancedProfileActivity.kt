/*
 * Lets the user edit their profile. The background, navbar, avatar, fields and account sections
 * are built from settings keyed by the section id. Saving validates the fields container and sends
 * its JSON through ClassicUserAuthenticationManager, and the screen closes only when the store
 * reports a successful UpdatedUserDetails response. Changing the photo checks storage and camera
 * permissions, opens a pick-or-capture chooser under request code 1001, and on its result shows
 * the bitmap and uploads it. mCameraPhotoUri carries the capture target from the chooser launch to
 * its result, so it is kept across recreation.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.utils.AvatarImageHandler
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.ui.ImageUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

import kotlinx.android.synthetic.main.edit_advanced_profile_activity.*

class EditAdvancedProfileActivity: FragmentActivity() {

    // Layout inflated in onCreate; the synthetic view properties used below come from it, so they
    // can only be touched after setContentView.
    private val ID = R.layout.edit_advanced_profile_activity

    // Holds the capture target returned by the chooser, or the picked gallery URI once a result
    // arrives; it is cleared after every onActivityResult.
    private var mCameraPhotoUri: Uri? = null

    // Key written by startActivity and read back in onCreate.
    private val SECTION_ID_KEY = "sectionId"

    // Passed to every settings lookup so that colours, padding and navbar follow that section;
    // null when the extra is absent.
    private var mSectionId: String? = null


    // Builds the launch intent carrying the section id, which the new screen reads in onCreate;
    // the custom transition is applied only when context is an Activity.
    fun startActivity(context: Context, sectionId: String?) {
        val intent = Intent(context, EditAdvancedProfileActivity::class.java).apply {
            putExtra(SECTION_ID_KEY, sectionId)
        }

        context.startActivity(intent)

        (context as? Activity)?.overridePendingTransition(2130772017, 2130772016)
    }

    // Overrides the exit animation after the normal finish, with 0 for the enter side.
    override fun finish() {
        super.finish()

        overridePendingTransition(0, 2130772028)
    }

    // Keeps the pending capture URI so that if the screen is recreated while the camera is open,
    // onActivityResult can still find the photo.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("cameraPhotoUri", mCameraPhotoUri)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ID)

        mSectionId = intent.getStringExtra(SECTION_ID_KEY)

        // Null on first launch; restored before any chooser result can be handled.
        mCameraPhotoUri = savedInstanceState?.getParcelable("cameraPhotoUri")

        var bgColor = Settings.getGbsettingsLoginBackgroundcolor()
        // A stored colour of 0 counts as unset and falls back to white.
        if (bgColor == 0)
            bgColor = Color.WHITE

        edit_profile_main_background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        edit_profile_main_background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgColor)
        edit_profile_scroll_view.setBackgroundColor(Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(mSectionId))

        setupNavbar()

        // Top padding matches the collapsed navbar height so the first content starts below the
        // navbar.
        edit_profile_container.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)

        edit_profile_image_container.initUI(mSectionId)
        edit_profile_image_container.uploadButton.setOnClickListener( {
            startUploadPhotoFlow()
        })

        edit_profile_fields_container.initUI(mSectionId)

        edit_profile_account_container.initUI(mSectionId)

        // Tied to this activity's lifecycle; other actions and failed updates are ignored, so
        // after a failed save the screen stays open.
        UserV3StoreManagement.onActionDispatched().observe(this, androidx.lifecycle.Observer {
            if (it is OnAPIResponse && it.apiRequestType == APIRequestType.UpdatedUserDetails && it.requestSuccess) {
                finish()
            }
        })
    }
    // Close finishes without saving; save runs startSaveProcess and then hides the keyboard. The
    // scroll helper links the navbar to edit_profile_scroll_view with an animation threshold of 0.
    private fun setupNavbar() {
        val navbar = NavbarUtils.generateNavbar(this,
            mSectionId,
            -1,
            true,
            false,
            navbar_container)

        navbar.setTitle(Languages.getProfileV3EditYourProfile(), true)

        val closeButton = CommonNavbarButton.createCloseButton(this, mSectionId)
        closeButton.contentDescription = Languages.getProfileV3AccessibilityEditClose()

        navbar.addLeftButton(closeButton, View.OnClickListener {
            finish()
        })

        val saveString = Languages.getProfileV3EditSave()
        val saveButton = CommonNavbarButton(this)
        saveButton.initUI(saveString, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null)

        navbar.addRightButton(saveButton, View.OnClickListener {
            startSaveProcess()
            UiUtils.hideSoftKeyboard(this)
        })

        val builder = NavbarScrollHelper.Builder(navbar)
        builder.setScrollView(edit_profile_scroll_view)
        builder.setAnimThreshold(0)

        builder.build()
    }

    // An invalid form only shows field errors and sends nothing. A valid form sends the fields as
    // JSON, and closing happens later through the observer set up in onCreate.
    private fun startSaveProcess() {
        if (!edit_profile_fields_container.isFormValid()) {
            edit_profile_fields_container.displayFieldError()
            return
        }

        ClassicUserAuthenticationManager.doUpdateUserDetails(edit_profile_fields_container.getFieldsAsjsonObject())
    }

    // The chooser opens only when both permissions are held; otherwise only the missing ones are
    // requested. For example, with storage granted but camera denied, the array holds CAMERA
    // alone. The answer arrives in onRequestPermissionsResult.
    private fun startUploadPhotoFlow() {
        if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()) {
            mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, 1001)
        } else {
            val permissionsToAskForPermissionSet = ArrayList<String>()
            if (!PermissionsUtils.isStoragePermissionGranted()) {
                permissionsToAskForPermissionSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (!PermissionsUtils.isCameraPermissionGranted()) {
                permissionsToAskForPermissionSet.add(Manifest.permission.CAMERA)
            }

            PermissionsUtils.requestMultiplePermissionFromActivity(this, permissionsToAskForPermissionSet.toTypedArray())
        }
    }

    // Acts only on code 1001. A non-null data.data means a gallery pick and replaces the URI;
    // without it, the stored capture URI is added to the gallery.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.data != null) {
                        // Set mCameraPhotoUri for upload on server -> Gallery photo is chosen
                        mCameraPhotoUri = data.data
                    } else if (mCameraPhotoUri != null) {
                        // No Data => Take Picture case
                        ImageUtils.addMediaToGallery(this, mCameraPhotoUri)
                    } else {
                        Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
                    }
                } else if (mCameraPhotoUri != null){
                    // No Data => Take Picture case
                    ImageUtils.addMediaToGallery(this, mCameraPhotoUri)
                } else {
                    Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
                }

                // Width and height both come from the same dimension, giving a square avatar.
                AvatarImageHandler.setImageSize(resources.getDimensionPixelSize(R.dimen.edit_profile_advanced_avatar_size), resources.getDimensionPixelSize(R.dimen.edit_profile_advanced_avatar_size))

                val bitmap = AvatarImageHandler.getPhotoBitmap(mCameraPhotoUri, this)

                edit_profile_image_container.setAvatarBitmap(bitmap)

                // The upload runs only when a URI exists.
                mCameraPhotoUri?.let {
                    try {
                        val file = GBFileToUpload(it)
                        ClassicUserAuthenticationManager.doUpdatePhoto(file)
                    } catch (e: Exception) {
                    }
                }

            } else if (resultCode != RESULT_CANCELED){
                // A cancel stays silent; any other non-OK result shows the error title.
                Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show()
            }

        }
        // Cleared for every request code, so a later result cannot reuse an old URI.
        mCameraPhotoUri = null
        super.onActivityResult(requestCode, resultCode, data)
    }




    // Checks only the storage permission: if it is missing, a toast is shown whatever the request
    // code; if it is granted, code 4 reopens the chooser.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (!PermissionsUtils.isStoragePermissionGranted()) {
            PermissionsUtils.showToastForStoragePermission()
        } else if (requestCode == 4) {
            mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, 1001)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // Paired with onStop around a shared counter: each start increments it and each stop
    // decrements it. Tracking starts if it is not already running.
    override fun onStart() {
        super.onStart()
        GBApplication.incrementCounter()
        if (!StatsManager.getInstance().ifStatManagerIsTracking) {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    // Records a page view on every resume, including the return from the photo chooser.
    override fun onResume() {
        StatsManager.getInstance().trackPageView("UserProfileEdition")
        FacebookManager.getInstance().activateInstallTracker(this)
        super.onResume()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // Stats tracking stops only when the shared counter reaches 0.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }


}
