/*
 * Reuses the code-login dialog's layout and empty-field check, overriding setUp to relabel the two
 * fields and submit to post name and id number with the current user id. On the real-name path the
 * values go into the shared bean and the notice page follows; on the check path showCheckIdcard is
 * set to 0 before user data goes back to the game.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;

/**
 * Name and id number: checks them against the logged-in user and then calls the game back, or, for
 * real name, records them and goes on with the notice page.
 */
public class GarmeVikActivityCheckUser extends GarmeVikActivityCodeLogin {

    private final boolean isRealName;

    public GarmeVikActivityCheckUser(Activity activity) {
        this(activity, false);
    }

    public GarmeVikActivityCheckUser(Activity activity, boolean realName) {
        super(activity);
        isRealName = realName;
    }

    @Override
    protected void setUp(TextView title, Button sendCode, Button confirm) {
        title.setText(isRealName ? "实名认证" : "身份验证");
        confirm.setText("提交");
        mFirstInput.setHint("真实姓名");
        mSecondInput.setHint("身份证号");
        // This setUp does not call super, so the parent's send-code click listener is never
        // attached; hiding the button removes it from the layout as well.
        sendCode.setVisibility(View.GONE);
    }

    @Override
    protected void submit(final String name, final String idNumber) {
        // isRealName picks both the endpoint and what the completion Runnable does afterwards.
        String url = isRealName ? GarmeVikPlatformConst.URL_REAL_NAME : GarmeVikPlatformConst.URL_CHECK_USER;
        GarmeVikHttpRequest.doPost(mActivity, url, GarmeVikHttpParams.build("user_id", GarmeVikSDKBean.currentUserId,
                "name", name, "id_number", idNumber), new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (isRealName) {
                    GarmeVikSDKBean.currentIDCardName = name;
                    GarmeVikSDKBean.currentIDCardNumber = idNumber;
                    GarmeVikPlatform.getInstance().showNotice();
                } else {
                    GarmeVikSDKBean.showCheckIdcard = 0;
                    GarmeVikPlatform.getInstance().callbackData2CP();
                }
            }
        });
    }
}
