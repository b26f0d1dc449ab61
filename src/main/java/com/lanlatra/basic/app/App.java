package com.lanlatra.basic.app;

import android.app.Application;

import app.config.AppConfig;
import app.predownload.PreDownloadServer;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlatra.video.invite.ClipboardInviteChecker;

/**
 * The application: keeps itself for {@link #getApp()} and wires the app's start.
 */
public class App extends Application {
    private static App app;

    public static Application getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        ARouter.init(this);
        registerActivityLifecycleCallbacks(new ClipboardInviteChecker());
        // does nothing while pre-download is switched off
        PreDownloadServer.getInstance().applyConfig(AppConfig.getInstance().getConfig(), url -> false);
    }
}
