package com.telvolia.mcsappframework;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePalApplication;

/**
 * Base of the app's Application: LitePal context, image loader set-up and a crash hook that
 * reports through sendCrashToServer.
 */
public abstract class BaseApplication extends LitePalApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // ImageLoader is a singleton shared by the whole process, so it is set up only when
        // nothing has initialised it yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // Captured before it is replaced so the new handler can pass the crash on. If there was
        // none, the report is sent and nothing further runs.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // The report is sent before the previous handler ends the process.
                sendCrashToServer(getString(StringIds.app_name) + ":" + getString(StringIds.exception) + "\n" + Log.getStackTraceString(ex));
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    /**
     * Receives the formatted report of an uncaught exception.
     */
    public abstract void sendCrashToServer(String info);

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
