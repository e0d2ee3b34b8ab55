/*
 * Shows the current user's avatar on the profile-edit screen, with a button to upload or change
 * the photo. The view inflates its own layout, and initUI must be called after construction: it
 * stores the section id used for every settings lookup, builds the avatar, then styles the button
 * and separator. The avatar is chosen from four cases in order: a remote picture URL, the
 * configured default icon bitmap, the user's initials, or a bare oval background. setAvatarBitmap
 * can later replace the image, and a loader listener paints the default oval background when the
 * loader reports default data.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import kotlinx.android.synthetic.main.edit_profile_user_image_container.view.*

class EditProfileUserImageContainer: RelativeLayout {

    // Section id passed to every Settings getter; it stays null until initUI runs, and null is
    // passed through as is.
    private var mSectionId: String? = null

    // Every constructor inflates the same layout attached to this view, so the synthetic child
    // references only resolve after inflation.
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    // The section id is stored before setupUserAvatar runs because that method reads mSectionId
    // for its settings lookups.
    fun initUI(sectionId: String?) {
        mSectionId = sectionId
        setupUserAvatar()
        edit_profile_image_avatar.imageRadius = 1f


        // Edit Button
        val editButtonStyle = Settings.getGbsettingsSectionsProfileEditionUploadPhotoButton(sectionId)
        val helper = GBButtonGlobalStyleHelper.startHelperButton(edit_profile_change_btn)
        helper.styleButtonWithLevel(3, editButtonStyle)

        // Separator
        view_separator.setBackgroundColor(Settings.getGbsettingsSeparatorcolor())

        // Increase touch click area for changing image button
        UiUtils.increaseTouchArea(edit_profile_change_btn)
    }

    // Exposes the inner button so the host can attach its own click handling; the field has no
    // setter.
    val uploadButton: GBButtonIcon
        get() = edit_profile_change_btn

    val avatarImage: RoundedImageView
        get() = edit_profile_image_avatar

    // Reads the user from the store and fills either the image view or the initials text, also
    // setting the button label to upload or change photo.
    private fun setupUserAvatar() {
        val user = UserV3StoreManagement.selectorStore.user

        // Initials are only shown when both first and last name are set
        val fallbackTextInitials = if ((Utils.isStringNonNull(user?.firstName)) && (Utils.isStringNonNull(user?.lastName))) {
            // Takes the first character of each name, for example "Ada" and "Lovelace" give "AL".
            val firstInitial = UserV3StoreManagement.selectorStore.user?.firstName?.get(0)
            val lastInitial = UserV3StoreManagement.selectorStore.user?.lastName?.get(0)
            "$firstInitial$lastInitial"
        } else {
            null
        }

        // Null when there is no user or no picture, which skips the remote-image case below.
        val url = user?.picture?.getMediaUrl(
            SettingsConstants.ThumbFormat.PORTRAIT,
            CommonConstants.ImageSize.QUARTERSCREEN_WIDTH
        )

        val defaultImageAvatar = Settings.getGbsettingsSectionsProfileIcon(mSectionId)
        // A colored icon is used as stored; otherwise the settings bitmap is tinted with the
        // configured icon color.
        val defaultImageAvatarBitmap: Bitmap? = if (defaultImageAvatar.image.isColored) {
            DataManager.instance().getSettingsBitmap(defaultImageAvatar.image.imageUrl)
        } else {
            val settingsBitmap = DataManager.instance().getSettingsBitmap(defaultImageAvatar.image.imageUrl)
            UiUtils.createColoredBitmap(settingsBitmap, defaultImageAvatar.color)
        }
        val defaultImageBackgroundColor = Settings.getGbsettingsSectionsProfileIconBackgroundColor(mSectionId)
        val defaultImageBackgroundGradient = Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(mSectionId)

        val buttonStyle = Settings.getGbsettingsSectionsLoginbutton(mSectionId)

        // Update avatar image
        edit_profile_image_avatar.customBackground = null
        // The remote picture wins over every fallback, and only this case labels the button as
        // changing an existing photo.
        if (Utils.isStringNonNull(url)) {
            val loader = GBImageLoader.init()
            loader.url(url)
            // The default icon bitmap is handed to the loader, so it can show that bitmap instead
            // of the remote picture.
            loader.defaultBitmap(defaultImageAvatarBitmap)
            loader.addImagePlugin(FadeDisplayImagePlugin())
            loader.useCache()
            loader.displayInto(edit_profile_image_avatar)
            // The listener adds the oval background only after loading, when the response marks
            // its data as default.
            loader.listener(getAvatarListener(defaultImageBackgroundColor, defaultImageBackgroundGradient))
            loader.loadImage()
            showAvatarWithThumb(true)
            edit_profile_change_btn.setText(Languages.getProfileV3EditChangePhoto())
        } else if (defaultImageAvatarBitmap != null) {
            edit_profile_image_avatar.setImageBitmap(defaultImageAvatarBitmap)
            edit_profile_image_avatar.customBackground = UiUtils.generateOvalGradientOrPlainBackground(defaultImageBackgroundGradient, defaultImageBackgroundColor)
            showAvatarWithThumb(true)
            edit_profile_change_btn.setText(Languages.getProfileV3EditUploadPhoto())
        } else if (fallbackTextInitials != null) {
            edit_profile_avatar_text.background = UiUtils.generateOvalGradientOrPlainBackground(defaultImageBackgroundGradient, defaultImageBackgroundColor)
            edit_profile_avatar_text.setTextColor(buttonStyle.titleColor)
            edit_profile_avatar_text.text = fallbackTextInitials
            showAvatarWithThumb(false)
            edit_profile_change_btn.setText(Languages.getProfileV3EditUploadPhoto())
        } else {
            // No URL, icon or initials: only the oval background remains visible.
            edit_profile_image_avatar.setImageBitmap(null) // Remove any bitmap in the view
            edit_profile_image_avatar.background = UiUtils.generateOvalGradientOrPlainBackground(defaultImageBackgroundGradient, defaultImageBackgroundColor)
            showAvatarWithThumb(true)
            edit_profile_change_btn.setText(Languages.getProfileV3EditUploadPhoto())
        }
    }

    // A null bitmap is ignored and the current avatar is kept; otherwise the oval background meant
    // for the default icon is cleared before the new photo is set.
    fun setAvatarBitmap(bitmap: Bitmap?) {
        if (bitmap == null) return
        edit_profile_image_avatar.customBackground = null
        edit_profile_image_avatar.setImageBitmap(bitmap)
        edit_profile_change_btn.setText(Languages.getProfileV3EditChangePhoto())
        showAvatarWithThumb(true)
    }

    // Toggles between the image view and the initials text so exactly one of them is visible.
    fun showAvatarWithThumb(showAvatar: Boolean) {
        if (showAvatar) {
            edit_profile_avatar_text.visibility = View.GONE
            edit_profile_image_avatar.visibility = View.VISIBLE
        } else {
            edit_profile_image_avatar.visibility = View.GONE
            edit_profile_avatar_text.visibility = View.VISIBLE
        }
    }

    // Success and failure go to the same handler, because either one can return default data; the
    // start callback does nothing.
    private fun getAvatarListener(defaultIconBackgroundColor: Int, defaultIconBackgroundGradient: GBSettingsGradient) = object : ImageFileListener {
        override fun onImageFileLoadStarted() {}
        override fun onImageFileLoadSuccess(imageResponse: GBImageResponse) {
            applyDefaultAvatarBackground(imageResponse, defaultIconBackgroundColor, defaultIconBackgroundGradient)
        }

        override fun onImageFileLoadFailed(imageResponse: GBImageResponse) {
            applyDefaultAvatarBackground(imageResponse, defaultIconBackgroundColor, defaultIconBackgroundGradient)
        }
    }

    private fun applyDefaultAvatarBackground(imageResponse: GBImageResponse, defaultIconBackgroundColor: Int, defaultIconBackgroundGradient: GBSettingsGradient) {
        val imageData = imageResponse.imageData
        // The oval is added only when image data exists and is flagged as default, so a real photo
        // keeps no background.
        if (imageData != null && imageData.mIsDefaultData) {
            edit_profile_image_avatar.background = UiUtils.generateOvalGradientOrPlainBackground(defaultIconBackgroundGradient, defaultIconBackgroundColor)
        }
    }
}
