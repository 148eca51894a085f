/*
 * Click handler for the result dialog's OK button; it only dismisses the dialog and leaves the
 * board untouched.
 */
package com.valririo.gobang.chessboard;

import android.content.DialogInterface;

//OK button listener of the result dialog
final class OkClickListener implements DialogInterface.OnClickListener {
    private Chessboard board;

    OkClickListener(Chessboard board) {
        this.board = board;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
