/*
 * Hands a screenshot from the Unity game to TwitterShareActivity and reports the share's outcome
 * back. ShareTwitter keeps the bytes in a static field, which getBitmapBytes returns, and then
 * starts the activity from UnityPlayer.currentActivity, which must already be set. CallUnity sends
 * the result to the game as JSON.
 */
package com.selnenex.overseashare;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseaShareManager {
    private static OverseaShareManager _instance;
    private static byte[] _bitmapBytes;

    public static OverseaShareManager getInstance() {
        if(_instance == null){
            _instance = new OverseaShareManager();
        }
        return _instance;
    }

    public static byte[] getBitmapBytes() {
        return _bitmapBytes;
    }

    /**
     * Called by the Unity game with a screenshot's PNG bytes: keeps them and starts the share.
     */
    public void ShareTwitter(byte[] bitmapBytes) {
        _bitmapBytes = bitmapBytes;
        Activity activity = UnityPlayer.currentActivity;
        activity.startActivity(new Intent(activity, TwitterShareActivity.class));
    }

    /**
     * With event event.share.result.twitter, code 0 and msg twitter share done, the game receives
     * {"event":"event.share.result.twitter","code":0,"msg":"twitter share done"}.
     */
    public void CallUnity(String event, int code, String msg) {
        try {
            UnityPlayer.UnitySendMessage("OverseaShareManager", "OnShareResult",
                    new JSONObject().put("event", event).put("code", code).put("msg", msg).toString());
        } catch (JSONException e) {
            Log.e("share", "#CallUnity failed", e);
        }
    }
}
