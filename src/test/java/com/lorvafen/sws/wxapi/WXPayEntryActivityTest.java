/*
 * Feeds WXPayEntryActivity pay responses packed by the WeChat SDK's own sender and checks what
 * reaches the game. A genuine result starts UnityPlayerActivity and forwards its errCode through
 * UnityPlayer.UnitySendMessage, which the stub logs under the "UnityPlayer" tag. An intent without
 * the token extra starts nothing and sends no message.
 */
package com.lorvafen.sws.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayerActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    // Plays the WeChat app's part: the SDK's own sender, plus the token that WeChat adds.
    private Intent payResult(int errCode) {
        // A separate activity acts as the sender, so the intent the SDK starts can be read back
        // from its shadow.
        Activity weChat = Robolectric.buildActivity(Activity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        // errCode travels inside this bundle, which the SDK packs into the intent it sends.
        resp.toBundle(args.bundle);
        args.targetPkgName = "com.lorvafen.sws";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        MMessageActV2.send(weChat, args);
        // The shadow's recorded intent is copied before the token extra is added.
        return new Intent(shadowOf(weChat).getNextStartedActivity())
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void payResultsReachGameAndOthersNothing() {
        ActivityController<WXPayEntryActivity> controller =
                Robolectric.buildActivity(WXPayEntryActivity.class, payResult(-2)).setup();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());

        Intent notFromWeChat = payResult(-1);
        notFromWeChat.removeExtra("wx_token_key");
        // newIntent hands the intent to the activity that is already running, the path a second
        // WeChat reply takes.
        controller.newIntent(notFromWeChat);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.newIntent(payResult(0));
        // Log entries stay in order, so index 1 holding 0 proves the -1 intent without a token
        // sent no message.
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("UnityPlayer");
        assertEquals("IGP_CurrentProvider NotifyWeChatPayStatus -2", sent.get(0).msg);
        assertEquals("IGP_CurrentProvider NotifyWeChatPayStatus 0", sent.get(1).msg);
    }
}
