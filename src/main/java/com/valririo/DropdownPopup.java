/*
 * Wraps a ListPopupWindow that lists strings from a typed array, marks the current choice, and
 * reports a picked index with the anchor view to a DropdownSelectionListener. setItems builds the
 * popup and has to run before show does anything; until then show, isShowing and dismiss do
 * nothing. Picking a row stores its index, notifies the listener, then closes the popup.
 */
package com.valririo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.valririo.gobang.R;

import java.util.ArrayList;
import java.util.List;

public final class DropdownPopup implements AdapterView.OnItemClickListener {
    private ListPopupWindow popup;
    private Context context;
    private List<String> items;
    private View anchor;
    private DropdownSelectionListener listener;

    /**
     * Index of the checked row; CheckedArrayAdapter reads it when drawing rows.
     */
    int selected;

    public DropdownPopup(Context context, View anchor, DropdownSelectionListener listener) {
        this.context = context;
        this.anchor = anchor;
        this.listener = listener;
        this.items = new ArrayList<String>();
        this.items.clear();
    }

    public final void show() {
        if (this.popup != null) {
            this.popup.show();
        }
    }

    public final void setItems(int selected, TypedArray items) {
        this.selected = selected;
        this.items = new ArrayList<String>();
        for (int i = 0; i < items.length(); i++) {
            this.items.add(items.getString(i));
        }
        // The popup hangs from the anchor's parent, and the vertical offset set below moves it so
        // that it opens just under the anchor itself.
        View popupAnchor = (View) this.anchor.getParent();
        this.popup = new ListPopupWindow(this.context);
        this.popup.setAdapter(new CheckedArrayAdapter(this, this.context, R.layout.spinner_dropdown_item, this.items));
        this.popup.setAnchorView(popupAnchor);
        Rect actualAnchorRect = new Rect();
        this.anchor.getGlobalVisibleRect(actualAnchorRect);
        Rect boundingRect = new Rect();
        popupAnchor.getGlobalVisibleRect(boundingRect);
        // Example: with an anchor bottom of 400 and a parent bottom of 500, the offset is -110,
        // which lifts the popup from the parent's bottom to 10 pixels above the anchor's bottom.
        this.popup.setVerticalOffset(actualAnchorRect.bottom - boundingRect.bottom - 10);
        this.popup.setModal(true);
        this.popup.setOnItemClickListener(this);
    }

    public final boolean isShowing() {
        return this.popup == null ? false : this.popup.isShowing();
    }

    public final void dismiss() {
        if (this.isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (this.selected != pos) {
            this.selected = pos;
        }
        if (this.listener != null) {
            this.listener.onItemPicked(this.anchor, pos);
        }
        this.dismiss();
    }
}
