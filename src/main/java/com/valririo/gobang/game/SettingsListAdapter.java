/*
 * Builds each settings list row once and keeps it in the activity's itemViews array, so later
 * calls return the same row view instead of recycling convertView. The music row and the arrow row
 * get their controls wired the first time they are built.
 */
package com.valririo.gobang.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.valririo.gobang.R;

import java.util.List;
import java.util.Map;

/**
 * 选项列表的Adapter，用于根据position值构造两个不同的视图。
 *
 */
final class SettingsListAdapter extends SimpleAdapter {
	private PlaySettingsActivity activity;
	
	public SettingsListAdapter(PlaySettingsActivity activity, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		// Always inflates settings_list_item; the resource argument is not used.
		super(context, data, R.layout.settings_list_item, from, to);
		this.activity = activity;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View v = this.activity.itemViews[position];
		if(v == null)
		{
			v = super.getView(position, null, parent);
			this.activity.itemViews[position] = v;
			switch(position)
			{
			case 0:
				PlaySettingsActivity.setupMusicItem(this.activity, v);
				break;
			case 1:
				PlaySettingsActivity.setupArrowItem(this.activity, v);
				break;
			}
		}
		return v;
	}
}
