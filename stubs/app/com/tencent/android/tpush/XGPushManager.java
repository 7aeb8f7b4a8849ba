// Stand-in for the push SDK's entry point (the SDK is not served): see README, stubs/.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers this device under an account and keeps custom notification builders by id. With no
 * push server here, registration is kept on the device: the account is stored in the
 * "tpush" preferences and the callback gets a token made from it.
 */
public class XGPushManager {
    private static final Map<Integer, XGCustomPushNotificationBuilder> builders = new HashMap<Integer, XGCustomPushNotificationBuilder>();

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (account == null || account.length() == 0) {
            callback.onFail(null, -1, "no account");
            return;
        }
        context.getSharedPreferences("tpush", Context.MODE_PRIVATE).edit().putString("account", account).commit();
        // For package p and account 10015 the token is "p:10015"; the SDK's token comes from its
        // push server instead.
        callback.onSuccess(context.getPackageName() + ":" + account, 0);
    }

    public static void setPushNotificationBuilder(Context context, int id, XGCustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }
}
