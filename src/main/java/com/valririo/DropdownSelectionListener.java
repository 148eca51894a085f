/*
 * Callback for a DropdownPopup pick, given the anchor view and the chosen row index.
 */
package com.valririo;

import android.view.View;

public interface DropdownSelectionListener {
    public abstract void onItemPicked(View anchorView, int pos);
}
