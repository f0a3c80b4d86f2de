/*
 * Reports whether the device is online and whether that link is Wi-Fi. Both answers come from one
 * snapshot of the active network taken in the constructor, so a long-lived instance will not see
 * later changes; build a new instance before each check.
 */
package com.quamenix.webapp.widgets.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils
{
    private Context mContext;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    public NetWorkUtils(Context mContext)
    {
        this.mContext = mContext;
        connectivityManager = (ConnectivityManager) this.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    public boolean isConnected()
    {
        if (networkInfo != null && networkInfo.isConnected())
        {
            return true;
        }
        return false;
    }

    /**
     * @return 1: wifi 2: other network (e.g. mobile) 0: no net
     */
    public int getNetType()
    {
        int type = 0;
        if (!isConnected())
        {
            type = 0;
        } else
        {
            // Reached only when isConnected passed, which proved networkInfo non-null.
            int netType = networkInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI)
            {
                type = 1;
            } else
            {
                type = 2;
            }
        }
        return type;
    }

}
