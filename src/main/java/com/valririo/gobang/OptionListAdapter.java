package com.valririo.gobang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * The resource argument is ignored. Rows always use option_list_item.
 */
final class OptionListAdapter extends android.widget.SimpleAdapter {
	public OptionListAdapter(MainActivity mainActivity, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, R.layout.option_list_item, from, to);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Only position 3, the fourth row, shows the info view. Other rows hide it, since a
		// recycled view may come from the fourth row.
		switch (position) {
		case 3:
			view.findViewById(R.id.info)
					.setVisibility(android.view.View.VISIBLE);
			break;
		default:
			view.findViewById(R.id.info)
					.setVisibility(android.view.View.GONE);
			break;
		}
		return view;
	}
}
