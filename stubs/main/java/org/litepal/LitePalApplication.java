// Stand-in for LitePal's LitePalApplication: only the members this project calls.
package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application in a static from its constructor, so getContext() answers before any
 * caller runs.
 */
public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
