/*
 * Prints each focus change of the contact field to standard output; the dialog argument is not
 * kept.
 */
package com.valririo;

import android.view.View;

final class ContactFocusListener implements View.OnFocusChangeListener {

    ContactFocusListener(FeedbackDialog dialog) {
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        System.out.println("onFocusChange()" + hasFocus);
    }
}
