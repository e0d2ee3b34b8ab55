package com.obvizo.v2.modules;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.Set;

/**
 * <p>
 * This abstract class is used to help you to create an optional module </p>
 * It handles all the necessary methods to integrate an optional app module
 *
 * @param <T> your bridge interface that will give your access your module implementation
 */
public abstract class AbsBaseModuleManager<T>
{
    /*******************************  ATTRIBUTES  *********************************/
    private static final String TAG = AbsBaseModuleManager.class.getSimpleName();
    /**
     * The split install manager is static but reassigned by every subclass constructor, so all
     * managers share the most recently created instance.
     */
    private static SplitInstallManager splitInstallManager;
    private T mBridgetImplementationInstance;
    private MutableLiveData<Boolean> mIsInstalled;
    private MutableLiveData<Boolean> mIsInstallable;

    /*******************************  INITIALIZATION  *********************************/

    protected AbsBaseModuleManager()
    {
        splitInstallManager = SplitInstallManagerFactory.create(GBApplication.getAppContext());
        mIsInstalled = new MutableLiveData<>();
        mIsInstallable = new MutableLiveData<>();
        // Status initialisation is posted to the main looper because MutableLiveData.setValue must
        // run on the main thread; until it runs both values are null.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override public void run()
            {
                AbsBaseModuleManager.this.initializeModule();
            }
        });
    }

    /**
     * Initialise the module installation status
     */
    private void initializeModule()
    {
        // By default we consider that the module is not installed but it can be installed
        mIsInstalled.setValue(false);
        // Starting as installable lets the first installModule call request a download.
        mIsInstallable.setValue(true);
        installModule();
    }

    /*******************************  INSTALLATION MANAGEMENT  *********************************/

    /**
     * Install then module if it is available
     */
    public void installModule()
    {
        // Check if it is installed
        mIsInstalled.setValue(isModuleInstalled());
        // In case it is not installed we fetch for an automatic installation
        if (!mIsInstalled.getValue() && isInstallable())
        {
            // getModuleName must match an on-demand delivery module name or the request cannot
            // install anything.
            SplitInstallRequest request = SplitInstallRequest.newBuilder().addModule(getModuleName()).build();
            splitInstallManager.startInstall(request).addOnCompleteListener(new OnCompleteListener<Integer>()
            {
                // After a failed or finished install, installable is set to the installed result,
                // so a failure stops further automatic attempts.
                @Override public void onComplete(Task<Integer> task)
                {
                    // Handle status after completion
                    mIsInstalled.setValue(isModuleInstalled());
                    mIsInstallable.setValue(isModuleInstalled());
                }
            });
        }
    }



    /**
     * @return {@code false} if the module ({@link #getModuleName()}) is not installed.
     */
    private boolean isModuleInstalled()
    {
        // The comparison ignores case, so module names differing only by case count as installed.
        Set<String> installedModules = splitInstallManager.getInstalledModules();
        for (String module : installedModules)
        {
            if (module.equalsIgnoreCase(getModuleName())) { return true; }
        }
        // Falls back to loading the bridge class, so a module bundled in the base APK counts as
        // installed even when Play does not list it.
        return getBridgeImplementation() != null;
    }


    /*******************************  BRIDGE IMPLEMENTATION   *********************************/

    public T getBridgeImplementation()
    {
        // Any failure to load or build the bridge class is logged and turned into null rather than
        // thrown.
        T instance = null;
        try
        {
            instance = instantiateBridgetImplementation();
        }
        catch (Exception e)
        {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return instance;
    }


    @SuppressWarnings("unchecked")
    private T instantiateBridgetImplementation() throws Exception
    {
        // The bridge is created once and cached; a failed attempt leaves it null so the next call
        // retries.
        if (mBridgetImplementationInstance == null)
        {
            String className = getBridgeClassName();
            Class<?> module = Class.forName(className);
            // The bridge class needs a public no-argument constructor for newInstance to succeed.
            mBridgetImplementationInstance = (T) module.newInstance();
        }
        return mBridgetImplementationInstance;
    }

    /*******************************  GETTERS  *********************************/
    /**
     * <p>@Returns The name of your module</p>
     * <p>This name should match an on-demand delivery module</p>
     */
    protected abstract String getModuleName();

    /**
     * @return the full class name of the  bridge implementation (the "implementation" from the on-demand delivery module)
     */
    protected abstract String getBridgeClassName();


    /**
     *
     * @return true if the module can be installed false otherwise
     */
    public boolean isInstallable(){
        // Returns false while the value is still unset, before the posted initialisation runs.
        return mIsInstallable.getValue() != null && mIsInstallable.getValue();
    }

    /**
     *
     * @return true if the module is installed and activated
     */
    public boolean isModuleActivated(){
        boolean isActivated = false;
        // if it is neither installable nor installed, the module is not valid
        if(!isInstallable() && !isModuleInstalled())
        {
            // Only skips loading when neither flag holds; otherwise activation depends solely on
            // the bridge class loading.
            return false;
        }
        try
        {
            // If we can access the class we can say that we use it
            if(instantiateBridgetImplementation() != null)
            {
                isActivated = true;
            }
        }
        catch (Exception e)
        {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return isActivated;
    }

}
