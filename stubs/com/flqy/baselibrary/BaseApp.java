package com.flqy.baselibrary;

import android.app.Application;

/**
 * Stand-in for the private base library's BaseApp: the application base class. It keeps the
 * running instance so the library's helpers (toasts, screen sizes, network state) reach a context.
 */
public abstract class BaseApp extends Application {

    private static BaseApp app;

    /** The running application, set when it is created. */
    public static BaseApp getBaseApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    /** The app's user store. */
    public abstract IUser getUser_2();

    public abstract boolean isDebug();
}
