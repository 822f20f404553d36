/*
 * Keeps WebUtil.HasNetwork in step with connectivity. Each broadcast re-reads the active network
 * and stores whether it is connected. getInstance creates one shared receiver on its first call,
 * under the class lock.
 */
package com.calvifen.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvifen.tools.Logger;
import com.calvifen.tools.WebUtil;

//网络状态变化时更新WebUtil.HasNetwork
public class NetworkStatusReceiver extends BroadcastReceiver {

    private static NetworkStatusReceiver instance;

    public static synchronized NetworkStatusReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkStatusReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline, the same as a network that exists but is not
        // connected.
        WebUtil.HasNetwork = info != null && info.isConnected();
        Logger.e("NetworkStatusReceiver", "HasNetwork = " + WebUtil.HasNetwork);
    }
}
