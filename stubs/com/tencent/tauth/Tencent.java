/*
 * Stand-in for QQ's SDK, which no registry serves, and for the QQ app behind it: login and share
 * start a request intent for result, and the result intent that comes back to the activity's
 * onActivityResult is read by onActivityResultData. The result carries EXTRA_RESPONSE (JSON) or
 * EXTRA_ERROR_CODE with EXTRA_ERROR_MESSAGE and EXTRA_ERROR_DETAIL.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final int REQUEST_LOGIN = 0x7101;
    public static final int REQUEST_SHARE_TO_QQ = 0x7102;
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_RESPONSE = "response";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";
    public static final String EXTRA_ERROR_DETAIL = "error_detail";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE_TO_QQ).putExtra(EXTRA_APP_ID, appId).putExtras(params);
        activity.startActivityForResult(intent, REQUEST_SHARE_TO_QQ);
    }

    /**
     * Hands the result of a login or share request to the listener; false for any other request.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if ((requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE_TO_QQ) || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(EXTRA_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(EXTRA_ERROR_MESSAGE),
                    data.getStringExtra(EXTRA_ERROR_DETAIL)));
            return true;
        }
        String response = data.getStringExtra(EXTRA_RESPONSE);
        try {
            listener.onComplete(new JSONObject(response == null ? "{}" : response));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, "bad response", String.valueOf(e.getMessage())));
        }
        return true;
    }
}
