/*
 * Dialog button listener that dismisses the dialog, then starts a DownloadTask on the held helper
 * for the held update info.
 */
package com.valririo.update;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener
{
    private UpdateHelper helper;

    private UpdateInfo info;

    DownloadConfirmListener(UpdateHelper aHelper, UpdateInfo aInfo)
    {
        helper = aHelper;
        info = aInfo;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        new DownloadTask(helper).execute(new UpdateInfo[] { info });
    }
}
