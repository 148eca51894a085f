/*
 * Handles the download button of the update prompt. It first dismisses the prompt, then asks
 * NetworkTypeChecker for the current network type. For a type other than 1 it shows a second
 * dialog, which cannot be closed by touching outside it. In that dialog, cancel only dismisses,
 * and continue starts the download through DownloadConfirmListener. With type 1 it goes straight
 * to a DownloadTask with the same helper and info, so the download starts along either path only
 * once.
 */
package com.valririo.update;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valririo.gobang.R;
import com.valririo.network.NetworkTypeChecker;

final class UpdateConfirmListener implements DialogInterface.OnClickListener
{
    private UpdateHelper helper;

    private UpdateInfo info;

    UpdateConfirmListener(UpdateHelper aHelper, UpdateInfo aInfo)
    {
        helper = aHelper;
        info = aInfo;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        NetworkTypeChecker networkTypeChecker = new NetworkTypeChecker(helper.context);
        int networkType = networkTypeChecker.getNetworkType();
        // warn before downloading over anything but network type 1
        if (networkType != 1)
        {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(helper.context);

            dlgBuilder.setTitle(R.string.download_warning_title);
            dlgBuilder.setMessage(R.string.download_warning_mobile);

            dlgBuilder
                    .setNegativeButton(R.string.download_cancel, new DownloadCancelListener(helper));
            dlgBuilder.setPositiveButton(R.string.download_continue, new DownloadConfirmListener(
                    helper, info));

            AlertDialog warnDlg = dlgBuilder.create();
            warnDlg.setCanceledOnTouchOutside(false);
            warnDlg.show();
        }
        else
            new DownloadTask(helper).execute(new UpdateInfo[] { info });
    }
}
