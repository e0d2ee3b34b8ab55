package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

/**
 * Base for the home screen. It draws at most one "OVERLAY" fragment (login or access denied) over
 * the root container and keeps the shared counter and stats tracking in step with the lifecycle.
 */
public class HomeBaseActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {

    protected ViewGroup mMainContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relative_root_view);
        mMainContainer = findViewById(R.id.root_container);

        if(savedInstanceState!=null)
        for(String str : savedInstanceState.keySet())
            GBLog.w("testeNotificacao","HomeBase: " + str + " content :" + savedInstanceState.get(str));

        // With the classic V3 user module, a true value from either the logged-in or the
        // skipped-login live data re-checks the overlays. False values are ignored, so a logout
        // here does not bring the login back.
        if(GBApiUserHelper.INSTANCE.isClassicV3()) {
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getUserLoggedInLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if(aBoolean) {
                        loginSuccessful();
                    }
                }
            });
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getUserSkippedLoginLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if(aBoolean) {
                        loginSuccessful();
                    }
                }
            });
        }

    }

    @Override
    public void onStart() {
        // The shared counter goes up before the tracking check, so that onStop of the activity
        // being left sees a count above zero and does not stop tracking.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
            long timeSinceBackground = StatsManager.getInstance().getTimeInBackground();
            // The interstitial needs an activated ads module. A time in background of 0 then shows
            // it. Otherwise it needs more than 10000 ms since going to background. For example, a
            // return after 12 s with ads on shows it, and a return after 8 s does not.
            if (AdsModuleManager.getInstance().isModuleActivated() && (timeSinceBackground == 0 || (System.currentTimeMillis() - timeSinceBackground > 10000))) {
                AdsModuleManager.getInstance().getBridgeImplementation().startAdInterstitialActivity(getBaseContext());
                overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Tracking stops only when the last started activity stops, that is, when the shared
        // counter reaches zero.
        if(GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("HomeMenu");
        FacebookManager.getInstance().activateInstallTracker(this);
        manageOverlayFragments();
    }

    /**
     * Desenha o overlay fragment solicitado.
     * Se já houver um overlay na tela, ele pode ser atualizado para uma nova tela (mesma classe)
     * Cuidado para não entrar em loop, ao chamar essa função de dentro do onCreate ou onResume dos overlay
     */
    public void manageOverlayFragments() {
        // There is at most one overlay at a time because it is always added under the "OVERLAY"
        // tag with replace on the main container.
        Fragment lastOverlay = getSupportFragmentManager().findFragmentByTag("OVERLAY");
        SimpleNavbarFragment neededOverlay = null;

        /*Verificando overlay necessário*/
        if(GBApiUserManager.instance().showRootLoginView() && Settings.getGbsettingsIsrestricted()) {
            neededOverlay = FragmentFactory.createLoginFragment("none", this, false);
        }
        else if(GBApiUserManager.instance().showUnauthorizedScreen("root")) {
            neededOverlay = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
        }

        /*Se não existir overlay na tela, desenha o necessário*/
        if(lastOverlay==null) {
            if(neededOverlay!=null) {
                showOverlayFragment(neededOverlay);
            }
        }

        /*Se houver, decide se remove ou se irá trocar a activity / reiniciar a atual*/
        else {
            /*Trocar de tela*/
            if(lastOverlay instanceof UserLoginFragment ||
                    (GBClassicV3ModuleManager.INSTANCE.isModuleActivated()
                            && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserLogin().isFragmentInstanceOf(lastOverlay))) {

                /*Remover se não precisa mais do login*/
                if(!GBApiUserManager.instance().showRootLoginView()) {
                    if(neededOverlay!=null)
                        showOverlayFragment(neededOverlay);
                    else
                        removeOverlayFragment(lastOverlay);
                }
            }
            /*Trocar de tela*/
            else if(lastOverlay instanceof UserNotAuthorizedClassicFragment) {
                /*Remover se não precisa mais da tela de acesso negado*/
                if(!GBApiUserManager.instance().showUnauthorizedScreen("root")) {
                    if(neededOverlay!=null)
                        showOverlayFragment(neededOverlay);
                    else
                        removeOverlayFragment(lastOverlay);
                }
            }
        }
    }

    //region Classic User API Login Listener
    @Override
    public void loginSuccessful() {
        /*Login efetuado com sucesso, retira o login*/
        manageOverlayFragments();
    }

    @Override
    public void onLogoutDone() {
        manageOverlayFragments();
    }
    //endregion

    public void showOverlayFragment(Fragment fragment) {
        // Uses commit rather than commitAllowingStateLoss, so this must run while the state is not
        // yet saved. It is called from onResume and from the login and logout callbacks.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(mMainContainer.getId(), fragment, "OVERLAY");
        transaction.commit();
    }

    public void removeOverlayFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Activity Result
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook callback manager so that a Facebook login started
        // from this screen can complete.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

}
