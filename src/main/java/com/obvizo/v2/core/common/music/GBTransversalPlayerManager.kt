package com.obvizo.v2.core.common.music

import android.app.Activity
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.obvizo.lgm2016.R
import com.obvizo.redux.ObserverStateChanges
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView
import com.obvizo.v2.core.users.fragments.UserLoginFragment
import com.obvizo.v2.data.Settings

/**
 * Manager to handle the transversal player
 * It is observing the [GBSoundPlayerManager.playerStateLiveData] to run specific action.
 *
 * - Player placeholder management: We have a placeholder point in the activity to display the
 * transversal player, so we need to hide the player, resume animation display it when we are switching
 * between activity.
 *
 * - blackListActivity: to attach an activity to this list and be sure we not display the player
 * when we are in this specific one. Use in [checkActivityIsValid]
 */
object GBTransversalPlayerManager {
    private val PLACE_HOLDER_ID = R.id.view_transversal_player_placeholder

    // The first display of the player is animated, the following ones are not
    // When the player is stopped on a new playlist, we put it to true
    private var isPlayerFirstTimeDisplayed: Boolean = true
    private val views = ArrayList<TransversalPlayerViewState>()

    /** List of activity to not display the player in it */
    private val blackListActivities = arrayOf<Class<out GBNavbarActivity>>(
        ChatNewMessageActivity::class.java,
        ChatDetailActivity::class.java,
        CommentListActivity::class.java,
        CommentPostActivity::class.java,
        DisqusCommentsActivity::class.java
    )

    /** List of fragments to not display the player in it */
    private val blackListFragments = arrayOf<Class<out Fragment>>(
        UserLoginFragment::class.java
    )

    /**
     * Runs once, on first access to this object. The observer is never removed, so it stays
     * registered for the life of the process.
     */
    init {
        // Follow the player state to show or remove the player
        GBSoundPlayerManager.playerStateLiveData.observeForever(onPlayerStateObserver())
    }

    fun setPlayerFirstTimeDisplayed(isPlayerFirstTimeDisplayed: Boolean) {
        this.isPlayerFirstTimeDisplayed = isPlayerFirstTimeDisplayed
    }

    // Player
    private fun onPlayerStateObserver(): Observer<PlayerState> = object : ObserverStateChanges<PlayerState>() {
        override fun onChanged(previousPlayerState: PlayerState?, currentPlayerState: PlayerState?) {
            if (currentPlayerState == null) {
                return
            }

            // The player starts again after being stopped: display it if the placeholder is empty
            if (previousPlayerState?.status == PlayerStatus.STOPPED
                && currentPlayerState.status == PlayerStatus.LOADING) {
                // Get current activity
                val currentActivity = GBApplication.getForegroundActivity()
                val playerPlaceholder = getPlayerPlaceholderFromActivity(currentActivity)
                // A childCount of zero means no player view is attached yet. Checking it keeps a
                // second player from being added when the placeholder already holds one.
                if (playerPlaceholder != null && playerPlaceholder.childCount <= 0) {
                    onLifeCycleResume(GBApplication.getForegroundActivity())
                }
            }
            if (currentPlayerState.status == PlayerStatus.STOPPED) {
                // A stop that keeps the same playlist keeps the cached views and first-display
                // flag. Only a stop with a different playlistId resets them, so the next display
                // animates again.
                if (currentPlayerState.playlistId != previousPlayerState?.playlistId) {
                    setPlayerFirstTimeDisplayed(true)
                    // Detaches every cached view, resets its data and empties the list. A later
                    // display then builds a fresh view.
                    clearTransversalPlayerViewStates()
                }
            }


        }
    }

    fun onLifeCycleResume(activity: Activity) {
        if (shouldDisplayPlayerInActivity(activity)) {
            val playerPlaceholder = getPlayerPlaceholderFromActivity(activity)
            // The flag is cleared before the view is added, so only this one display plays the
            // slide-in animation.
            if (isPlayerFirstTimeDisplayed) {
                isPlayerFirstTimeDisplayed = false
                displayPlayerPlaceholderAnimated(playerPlaceholder)
            } else displayPlayerPlaceholder(playerPlaceholder)
        }
    }

    fun onActivityLifeCycleDestroyed(activity: Activity) {
        // Remove views on destroy associated to this activity
        if (checkActivityIsValid(activity) && checkPlayerStatusIsValid()) {
            val playerPlaceholder = getPlayerPlaceholderFromActivity(activity)
            playerPlaceholder?.removeAllViews()
        }
    }

    fun onFragmentLifeCycleDestroyed(fragment: Fragment) {
        // Remove views on destroy associated to the activity of this fragment
        if (checkActivityIsValid(fragment.activity!!) && checkPlayerStatusIsValid()) {
            val playerPlaceholder = getPlaceholderFromFragments(fragment.activity!!, PLACE_HOLDER_ID)
            playerPlaceholder?.removeAllViews()
        }
    }

    /**
     * Returns true when the player may be shown in this activity and is not yet attached to its placeholder.
     * Otherwise the visible player is detached from this placeholder.
     */
    fun shouldDisplayPlayerInActivity(activity: Activity): Boolean {
        val playerPlaceholder = getPlayerPlaceholderFromActivity(activity)
        val transversalPlayerView = getTransversalPlayerVisibleView()

        // When display is allowed, it returns true only if the visible view is not already in this
        // placeholder. With no visible view and no placeholder, both sides are null and it returns
        // false.
        return if (checkActivityIsValid(activity) && checkPlayerStatusIsValid()) {
            transversalPlayerView?.parent != playerPlaceholder
        } else {
            // Detaches the visible view only when it sits in this activity's placeholder. A player
            // shown in another activity is left in place.
            if (transversalPlayerView != null && transversalPlayerView.parent == playerPlaceholder) {
                removePlayerPlaceholder(transversalPlayerView)
            }
            false
        }
    }

    // Placeholder
    internal fun getPlayerPlaceholderFromActivity(activity: Activity): ViewGroup? {
        // The placeholder is looked up in the activity layout first. If it is not there, the
        // visible fragments are searched.
        var playerPlaceholder = activity.findViewById<ViewGroup>(PLACE_HOLDER_ID)
        if (playerPlaceholder == null) {
            playerPlaceholder = getPlaceholderFromFragments(activity, PLACE_HOLDER_ID)
        }
        return playerPlaceholder
    }

    /**
     * The parent fragment need to find to confirm he is visible and
     * then retrieve its layout to find the correct placeholder
     */
    private fun getPlaceholderFromFragments(activity: Activity, res: Int) : ViewGroup? {
        var placeholderViewGroup: ViewGroup? = null
        if (activity is FragmentActivity) {
            // Every visible fragment overwrites the result, so the last visible fragment in the
            // manager's list wins. This holds even when that fragment has no placeholder and the
            // result becomes null.
            for (fragment in activity.supportFragmentManager.fragments) {
                if (fragment == null || !fragment.isVisible) {
                    continue
                }
                placeholderViewGroup = fragment.view?.findViewById(res)
            }
        }
        return placeholderViewGroup
    }

    private fun removePlayerPlaceholder(transversalPlayerView: TransversalPlayerView) {
        if (transversalPlayerView.parent != null && transversalPlayerView.parent is ViewGroup) {
            (transversalPlayerView.parent as ViewGroup).removeView(transversalPlayerView)
        }
    }

    private fun removePlayerPlaceholderAnimated(transversalPlayerView: TransversalPlayerView) {
        if (transversalPlayerView.parent != null && transversalPlayerView.parent is ViewGroup) {
            val animationOut = AnimationUtils.loadAnimation((
                    transversalPlayerView.parent as ViewGroup).context,
                R.anim.swipe_out_top_to_bottom)
            (transversalPlayerView.parent as ViewGroup).startAnimation(animationOut)
            (transversalPlayerView.parent as ViewGroup).removeView(transversalPlayerView)
        }
    }

    private fun displayPlayerPlaceholder(placeholder: ViewGroup?) {
        placeholder?.addView(getTransversalPlayerStandbyView())
    }

    private fun displayPlayerPlaceholderAnimated(placeholder: ViewGroup?) {
        // loadAnimation needs a context, so this expects a non-null placeholder. Only the add and
        // start calls are guarded against null.
        val animationIn = AnimationUtils.loadAnimation(placeholder?.context,
            R.anim.swipe_in_bottom_to_top)
        placeholder?.addView(getTransversalPlayerStandbyView())
        placeholder?.startAnimation(animationIn)
    }

    // Transversal Player View
    private fun getTransversalPlayerVisibleView(): TransversalPlayerView? {
        for (transversalPlayerViewState in views) {
            if (transversalPlayerViewState.viewState == ViewState.VISIBLE) {
                return transversalPlayerViewState.transversalPlayerView
            }
        }

        return null
    }

    private fun getTransversalPlayerStandbyView(): TransversalPlayerView {
        // A view in STANDBY is detached from its old parent before reuse, because a View can have
        // only one parent. It is then marked VISIBLE, and all other views become STANDBY.
        for (transversalPlayerViewState in views) {
            if (transversalPlayerViewState.viewState == ViewState.STANDBY) {
                removePlayerPlaceholder(transversalPlayerViewState.transversalPlayerView)
                updateTransversalPlayerViewStates(transversalPlayerViewState)
                return transversalPlayerViewState.transversalPlayerView
            }
        }

        // When no view is in STANDBY, a new one is created. Its state is already VISIBLE through
        // generateTransversalPlayerViewState.
        return generateTransversalPlayerViewState().transversalPlayerView
    }

    /**
     * Keeps the rule that at most one entry in views is VISIBLE, which is the given one. Every
     * other entry becomes STANDBY.
     */
    private fun updateTransversalPlayerViewStates(transversalPlayerViewStateModified: TransversalPlayerViewState) {
        transversalPlayerViewStateModified.viewState = ViewState.VISIBLE
        for (transversalPlayerViewState in views) {
            if (transversalPlayerViewState != transversalPlayerViewStateModified) {
                transversalPlayerViewState.viewState = ViewState.STANDBY
            }
        }
    }

    private fun generateTransversalPlayerViewState(): TransversalPlayerViewState {
        // Built with the application context rather than an activity context. This lets the same
        // view move between activities.
        val transversalPlayerView = TransversalPlayerView(GBApplication.getAppContext())
        transversalPlayerView.initUI()
        val transversalPlayerViewState = TransversalPlayerViewState(ViewState.STANDBY, transversalPlayerView)
        views.add(transversalPlayerViewState)
        updateTransversalPlayerViewStates(transversalPlayerViewState)
        return transversalPlayerViewState
    }

    internal fun clearTransversalPlayerViewStates() {
        for (transversalPlayerViewState in views) {
            if (transversalPlayerViewState.viewState == ViewState.VISIBLE) {
                removePlayerPlaceholderAnimated(transversalPlayerViewState.transversalPlayerView)
            } else removePlayerPlaceholder(transversalPlayerViewState.transversalPlayerView)
            transversalPlayerViewState.transversalPlayerView.resetData()
        }
        views.clear()
    }

    private fun checkActivityIsValid(activity: Activity): Boolean {
        for (activityClass in blackListActivities) {
            // instanceof operator -> is.
            if (activityClass.isInstance(activity)) {
                return false
            }
        }

        if (activity is FragmentActivity) {
            // The activity is rejected when any fragment in the manager is a listed type, visible
            // or not.
            for (fragment in activity.supportFragmentManager.fragments) {
                if (fragment != null) {
                    for (fragmentClass in blackListFragments) {
                        if (fragmentClass.isInstance(fragment)) {
                            return false
                        }
                    }
                }
            }
        }

        return true
    }

    private fun checkPlayerStatusIsValid(): Boolean {
        // Both conditions must hold: the player is not STOPPED, and the mini player is enabled for
        // the current sectionId. A null state value is not STOPPED, so only the settings check
        // decides in that case.
        return (GBSoundPlayerManager.playerStateLiveData.value?.status != PlayerStatus.STOPPED
                && Settings.getGbsettingsSectionsMiniPlayerEnabled(GBSoundPlayerManager.playerStateLiveData.value?.sectionId)
        )
    }
}
