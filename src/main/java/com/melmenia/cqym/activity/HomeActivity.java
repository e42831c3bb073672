/*
 * Shows the main screen inside a sliding pane and, on each start, starts the repeating heartbeat
 * service and push registration unless flags show they already ran. Logged-in users register for
 * push with their user id as alias; anonymous users register without one. Back must be pressed
 * twice within two seconds to finish. Destroying the activity stops the heartbeat, closes the
 * database, shuts down the thread pools and ends the process.
 */
package com.melmenia.cqym.activity;

import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.service.HeartService;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class HomeActivity extends BaseActivity implements SlidingPaneLayout.PanelSlideListener
{

    private SlidingPaneLayout slidingPane;
    /**
     * Set by startHeart and never cleared here, so onStart schedules the repeating service at most
     * once per activity instance.
     */
    private boolean heartStarted = false;
    /**
     * Milliseconds allowed between two back presses for the second one to exit.
     */
    private final int backPressInterval = 2000;
    private long lastBackPressTime = 0;
    public ICallback callback;
    /**
     * Shared by both registerPush calls, with and without an alias.
     */
    private XGIOperateCallback pushCallback = new PushTagCallback(this);
    /**
     * Checked only in the not-logged-in branch of onStart.
     */
    boolean pushRegistered = false;
    /**
     * Set when registering with a user id, so a user who logs in after an anonymous registration
     * is still registered again with the alias.
     */
    boolean pushRegisteredWithAlias = false;

    @Override
    protected void initView()
    {
        setContentView(R.layout.home);
        slidingPane = (SlidingPaneLayout) findViewById(R.id.slidingpanellayout);
        slidingPane.setPanelSlideListener(this);
    }

    @Override
    protected void onStart()
    {
        // A logged-in user also gets the heartbeat; push registration here needs the alias flag,
        // not the anonymous one.
        if (isLoggedIn())
        {
            if (!heartStarted)
            {
                startHeart();
            }
            if (!pushRegisteredWithAlias)
            {
                registerPush();
            }
        } else
        {
            if (!pushRegistered)
            {
                registerPush();
            }
        }
        super.onStart();
    }

    public void togglePane()
    {
        if (slidingPane.isOpen())
        {
            slidingPane.closePane();
        } else
        {
            slidingPane.openPane();
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset)
    {

    }

    @Override
    public void onPanelClosed(View panel)
    {
    }

    @Override
    public void onPanelOpened(View panel)
    {
    }

    public void startHeart()
    {
        heartStarted = true;
        AppUtil.startRepeatingService(context, 300000, HeartService.class);
    }

    public void stopHeart()
    {
        AppUtil.cancelService(context, HeartService.class);
    }

    public void registerPush()
    {
        // Does nothing when push is turned off in preferences, and then leaves both flags
        // unchanged.
        if (SharedPrefs.isPushEnabled(context))
        {
            String tag = SharedPrefs.getUserId(context);
            if (AppUtil.isBlank(tag))
            {
                XGPushManager.registerPush(getApplicationContext(), pushCallback);
            } else
            {
                // The flag is set before the call returns, whatever the callback later reports.
                pushRegisteredWithAlias = true;
                XGPushManager.registerPush(getApplicationContext(), tag, pushCallback);
            }
        }
    }

    public void unregisterPush()
    {
        XGPushManager.unregisterPush(context);
        // Clearing both flags makes the next onStart register again.
        pushRegistered = false;
        pushRegisteredWithAlias = false;
    }

    @Override
    protected void onDestroy()
    {
        stopHeart();
        AppDatabase.close();
        ThreadPools.shutdownAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        long now = System.currentTimeMillis();
        // Example: a press at 0 ms shows the toast and records 0; a press at 1500 ms finishes; a
        // press at 2500 ms would show the toast again and restart the window.
        if (now - lastBackPressTime < backPressInterval)
        {
            finish();
        } else
        {
            AppUtil.showToast(context, getString(R.string.press_again_exit));
            lastBackPressTime = now;
        }
    }

}
