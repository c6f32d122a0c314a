/*
 * A dialog that takes two text inputs, refuses to submit while either trimmed value is empty, and
 * passes them to submit. setUp runs inside onCreate after the inputs are found, so subclasses
 * relabel them there. By default submit either binds the phone using the current user id and
 * token, or logs in with phone and code, saving the phone for the next prefill.
 * GarmeVikActivityCheckUser changes the behaviour by overriding just these two hooks.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.localcache.GarmeVikLoginUIUser;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;
import garmevik.jedigames.platform.util.GarmeVikUtil;

/**
 * Phone and SMS code: logs in with them, or, for bind phone, binds the phone to the logged-in user
 * and goes on with the notice page. Both fields must be filled.
 */
public class GarmeVikActivityCodeLogin extends Dialog {

    protected final Activity mActivity;
    private final boolean isBindPhone;
    /**
     * Null until onCreate finds them; protected so a subclass's setUp and submit can use them.
     */
    protected EditText mFirstInput;
    protected EditText mSecondInput;

    public GarmeVikActivityCodeLogin(Activity activity) {
        this(activity, false);
    }

    public GarmeVikActivityCodeLogin(Activity activity, boolean bindPhone) {
        super(activity, GarmeVikRESFinder.getId(activity, "style", "garmevik_ui_dialog"));
        mActivity = activity;
        isBindPhone = bindPhone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mActivity, "layout", "garmevik_dialog_login"));
        mFirstInput = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_editTextAccount"));
        mSecondInput = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_editTextPwd"));
        Button confirm = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_btnLogin"));
        // Called only after both inputs are bound, because every setUp writes hints or text into
        // them; the hints set there are also what the empty-field toast quotes.
        setUp((TextView) findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_register_title")),
                (Button) findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_send_code")), confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty; for example "  " in the
                // second field shows the toast and no request is sent.
                String first = mFirstInput.getText().toString().trim();
                String second = mSecondInput.getText().toString().trim();
                if (first.isEmpty() || second.isEmpty()) {
                    GarmeVikUtil.showToast(mActivity, "请填写" + mFirstInput.getHint() + "和" + mSecondInput.getHint());
                    return;
                }
                submit(first, second);
            }
        });
    }

    protected void setUp(TextView title, Button sendCode, Button confirm) {
        title.setText(isBindPhone ? "绑定手机" : "验证码登录");
        confirm.setText(isBindPhone ? "绑定" : "登录");
        mFirstInput.setHint("手机号");
        mSecondInput.setHint("验证码");
        if (!isBindPhone) {
            // Prefills the last saved phone for code login only; readLocalUser also sets
            // GarmeVikSDKBean.isFirstLogin, so the bind-phone path leaves that flag untouched.
            mFirstInput.setText(GarmeVikLoginUIUser.readLocalUser(mActivity));
        }
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the phone field at click time, so edits made after the dialog opened are
                // what gets sent.
                GarmeVikHttpRequest.doPost(mActivity, GarmeVikPlatformConst.URL_SEND_CODE,
                        GarmeVikHttpParams.build("phone", mFirstInput.getText().toString().trim()), new Runnable() {
                            @Override
                            public void run() {
                                GarmeVikUtil.showToast(mActivity, "验证码已发送");
                            }
                        });
            }
        });
    }

    protected void submit(final String phone, String code) {
        if (isBindPhone) {
            // Needs the user id and token already in the shared bean, so this path only makes
            // sense after a login has filled them.
            GarmeVikHttpRequest.doPost(mActivity, GarmeVikPlatformConst.URL_BIND_PHONE, GarmeVikHttpParams.build("user_id",
                    GarmeVikSDKBean.currentUserId, "token", GarmeVikSDKBean.currentToken, "phone", phone, "code", code), new Runnable() {
                @Override
                public void run() {
                    GarmeVikSDKBean.currentPhoneNumber = phone;
                    dismiss();
                    GarmeVikPlatform.getInstance().showNotice();
                }
            });
            // Returning here keeps the bind path from also sending a code login.
            return;
        }
        GarmeVikHttpRequest.doLoginPost(mActivity, GarmeVikPlatformConst.URL_CODE_LOGIN,
                GarmeVikHttpParams.build("phone", phone, "code", code), new Runnable() {
                    @Override
                    public void run() {
                        // The phone is saved only inside this Runnable, so a request that never
                        // runs it leaves the previously stored number in place.
                        GarmeVikLoginUIUser.saveLocalUser(mActivity, phone);
                        dismiss();
                    }
                }, null);
    }
}
