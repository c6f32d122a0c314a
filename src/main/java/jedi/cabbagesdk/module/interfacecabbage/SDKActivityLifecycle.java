/*
 * Lists the activity lifecycle and result calls that the game forwards to the aggregator.
 */
package jedi.cabbagesdk.module.interfacecabbage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, forwarded to the aggregator.
 */
public interface SDKActivityLifecycle {

    void onConfigurationChanged(Configuration configuration);

    /**
     * CabbageSDK calls the base version first, then goes on to channel initialisation when the
     * request code is its own.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
