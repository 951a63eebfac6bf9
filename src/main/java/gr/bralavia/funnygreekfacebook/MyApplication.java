/*
 * Stores the application context in a static field during onCreate, so getContext returns null
 * until the application has been created.
 */
package gr.bralavia.funnygreekfacebook;

import android.app.Application;
import android.content.Context;

/**
 * The application named in the manifest. It hands its context to the code that has no other.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
