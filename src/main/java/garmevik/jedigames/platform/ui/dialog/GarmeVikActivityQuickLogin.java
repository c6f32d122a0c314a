/*
 * A process-wide singleton that must receive an activity through init before show. show reads the
 * SIM's line number and either posts it for a one-tap login or closes the entrance and opens the
 * code dialog instead.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;

/**
 * One-tap login with the SIM card's number. With is_unvs_on off, or no number to read, the code
 * dialog opens instead.
 */
public class GarmeVikActivityQuickLogin {

    private static GarmeVikActivityQuickLogin sInstance;

    private Activity mActivity;

    public static GarmeVikActivityQuickLogin getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikActivityQuickLogin();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        String phone = getPhoneNumber();
        if (!GarmeVikSDKBean.isUnvsOn || phone.isEmpty()) {
            GarmeVikShowUi.dismissEntrance();
            new GarmeVikActivityCodeLogin(mActivity).show();
            return;
        }
        GarmeVikHttpRequest.doLoginPost(mActivity, GarmeVikPlatformConst.URL_QUICK_LOGIN,
                GarmeVikHttpParams.build("phone", phone), null, null);
    }

    /**
     * The SIM's number without a country code, or "" when it can't be read.
     */
    @SuppressWarnings("deprecation")
    private String getPhoneNumber() {
        try {
            String number = ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            // getLine1Number may return null, which becomes ""; replaceFirst strips only a leading
            // "+86", so "+86123" becomes "123" while any other prefix stays.
            return number == null ? "" : number.replaceFirst("^\\+86", "");
        } catch (SecurityException e) {
            return "";
        }
    }
}
