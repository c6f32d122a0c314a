/*
 * Lists the game-facing operations that an aggregator implementation must provide. CabbageSDK
 * implements onCreate, pay and submitACHV, and onCreate is the call the others depend on.
 */
package jedi.cabbagesdk.module.interfacecabbage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.List;

import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;

/**
 * The calls that the game makes on the aggregator.
 */
public interface BaseCabbageSDKInterface {

    /**
     * Must come first: in CabbageSDK it stores the callback that every later result goes to.
     */
    void onCreate(Activity activity, List<String> permissionList, CabbageSDKCallback callback);

    void pay(Bundle bundle);

    void updateGame();

    void submitACHV(CabbageSDKACHV cabbageSDKACHV);

    void login();

    void exitApp();

    void logout();

    void startCapturer(Bitmap bitmap);

    void verify(Activity activity);
}
