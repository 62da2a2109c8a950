package com.story.downloadstoryforfacebook;

import android.app.Application;
import android.content.Context;

/** The application; c() hands it out as the Context for Glide, toasts and starting activities. */
public class App extends Application {
    private static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static Context c() {
        return app;
    }
}
