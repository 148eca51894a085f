/*
 * Dialog button listener that only dismisses the dialog. The helper argument is ignored.
 */
package com.valririo.update;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener
{
    DownloadCancelListener(UpdateHelper aHelper)
    {

    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
