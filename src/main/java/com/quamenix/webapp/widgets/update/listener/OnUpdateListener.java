/*
 * Callback hooks for an update check, whose result arrives as UpdateInfo, and a download that
 * reports progress.
 */
package com.quamenix.webapp.widgets.update.listener;

import com.quamenix.webapp.widgets.update.pojo.UpdateInfo;

public interface OnUpdateListener
{
    void onStartCheck();

    void onFinishCheck(UpdateInfo result);

    void onDownloading(int present);

    void onStartDownload();

    void onFinshDownload();
}
