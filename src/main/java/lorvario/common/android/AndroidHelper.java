/*
 * Android activity helpers that check whether the app's package is marked debuggable, open a
 * location through a view intent, and set up process-wide settings when an activity is created.
 * onCreate copies the debuggable flag into the "debug" System property and every non-null
 * application meta-data value into a System property of the same key. Code that reads those
 * properties sees them only after onCreate has run.
 */
package lorvario.common.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import lorvario.util.log.AndroidReflectionLog;

public class AndroidHelper {

    private static final String TAG = "AndroidHelper";

    public static boolean isDebugMode(Activity context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(context.getApplication().getPackageName(), 16384);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // Returns false when the lookup failed and packageInfo stayed null; otherwise returns true
        // only if the FLAG_DEBUGGABLE bit is set in the application flags.
        return packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void openFile(Activity context, String location) {
        Uri uri = Uri.parse(location);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }


    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        AndroidReflectionLog.init();
        // Makes the activity's class loader the context class loader of the calling thread, so
        // class lookups made through it on this thread find the app's classes.
        Thread.currentThread().setContextClassLoader(activity.getClass().getClassLoader());
        System.setProperty("debug", Boolean.valueOf(isDebugMode(activity)).toString());

        ApplicationInfo appInfo = null;
        try {
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getApplication().getPackageName(),
                    PackageManager.GET_META_DATA);
            // read system props
            for (String key : appInfo.metaData != null ? appInfo.metaData.keySet() : new Bundle().keySet()) {
                // When metaData is null, the loop runs over an empty key set, so this get is never
                // reached on a null bundle.
                Object value = appInfo.metaData.get(key);
                if (value != null) {
                    String valueString = value.toString();
                    // A value "id:abc" is stored as "abc"; any other value is stored as its
                    // toString text.
                    if (valueString != null && valueString.startsWith("id:")) {
                        valueString = valueString.substring(3);
                    }
                    System.setProperty(key, valueString);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

}
