/*
 * Receives payment results returned by WeChat: on creation and on each new intent it passes the
 * intent to the WeChat API, which reports back through onResp. onResp brings the Unity player
 * activity forward and sends the payment error code, as text, to a method on a Unity GameObject.
 * The api field is set in onCreate and must exist before onNewIntent uses it. The handler holds
 * the activity only through a weak reference and only logs messages.
 */
package com.lorvafen.sws.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.ref.WeakReference;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private MyHandler handler;

    private static final String TAG = "WeChat Callback";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        handler = new MyHandler(this);

        // Exceptions from intent handling are printed rather than thrown, so the activity still
        // finishes creating.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onCreate: WX callback");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent rather
        // than the one that first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Intent intent = new Intent(getApplicationContext(), UnityPlayerActivity.class);
        startActivity(intent);
        Log.i(TAG, "onResp: onPayFinish: errCode = " + baseResp.errCode + " | " + baseResp.errStr);
        // The error code is sent as decimal text, for example 0 becomes "0" and -2 becomes "-2",
        // because UnitySendMessage takes a string argument.
        UnityPlayer.UnitySendMessage("IGP_CurrentProvider", "NotifyWeChatPayStatus", String.format("%d", baseResp.errCode));
    }

    /**
     * A static nested class with a weak reference keeps the handler from holding the activity in
     * memory after it is destroyed.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXPayEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXPayEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage: " + msg);
        }
    }
}
