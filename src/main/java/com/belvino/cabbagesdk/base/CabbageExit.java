/*
 * Shows a confirm-or-cancel exit dialog whose theme, layout and two buttons are all looked up by
 * resource name at run time. The confirm button reports EXIT_SUCCESS to the listener given to the
 * constructor.
 */
package com.belvino.cabbagesdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The exit dialog. Confirm sends "EXIT_SUCCESS" to the listener; cancel only closes the dialog.
 */
public class CabbageExit extends Dialog {

    private final CabbageSDKListener mListener;

    public CabbageExit(Context context, CabbageSDKListener listener) {
        // The style is found by name; if the app has no cbg_sdk_dialog style, getIdentifier
        // returns 0 and the dialog gets the default theme.
        super(context, getId(context, "style", "cbg_sdk_dialog"));
        mListener = listener;
    }

    private static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getId(getContext(), "layout", "cbg_sdk_dialog"));
        findViewById(getId(getContext(), "id", "cbg_sdk_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so the listener's exit handling
                // starts with the dialog already dismissed.
                dismiss();
                mListener.onCallBack("EXIT_SUCCESS", null);
            }
        });
        findViewById(getId(getContext(), "id", "cbg_sdk_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
