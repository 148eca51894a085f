/*
 * Dialog button listener for "next time" that only dismisses the prompt. The helper argument is
 * ignored.
 */
package com.valririo.update;

import android.content.DialogInterface;

final class UpdateLaterListener implements DialogInterface.OnClickListener
{
    UpdateLaterListener(UpdateHelper aHelper)
    {

    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
