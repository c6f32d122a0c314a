package com.belvino.cabbagesdk.base;

import android.os.Bundle;

/**
 * Receives every channel result as an event name such as INIT_SUCCESS and its data, which may be
 * null.
 */
public interface CabbageSDKListener {

    void onCallBack(String event, Bundle bundle);
}
