/*
 * Reports whether a network is connected right now. It answers NONE also when the connectivity
 * service or an active network is missing.
 */
package cn.com.tx.aus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public enum NetState {
        NONE, CONNECTED
    }

    public static NetState CheckNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? NetState.CONNECTED : NetState.NONE;
    }
}
