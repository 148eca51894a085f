/*
 * Array adapter for DropdownPopup's list that marks the row at the owner's selected index as
 * checked.
 */
package com.valririo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

final class CheckedArrayAdapter extends ArrayAdapter<String> {
    private DropdownPopup owner;

    public CheckedArrayAdapter(DropdownPopup owner, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Rows can be recycled, so each row is set checked or unchecked explicitly; otherwise a
        // reused row would keep the state from its previous position. Views that are not
        // CheckedTextView are returned unchanged.
        if (v instanceof CheckedTextView) {
            CheckedTextView tv = (CheckedTextView) v;
            if (position == this.owner.selected) {
                tv.setChecked(true);
            } else {
                tv.setChecked(false);
            }
        }
        return v;
    }
}
