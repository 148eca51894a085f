/*
 * Shows the in-game settings dialog as a two-row list: a music switch, and a history-length row
 * whose choices open in a DropdownPopup. It reads GameSettings from the intent, and the settings
 * are handed to SettingsOptionListener, MusicToggleListener and PlaySettingsDoneListener through
 * this activity. saveResult returns them as RESULT_OK for AIGameScreenActivity to save. The window
 * takes 85% of the screen width.
 */
package com.valririo.gobang.game;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;

import com.valririo.DropdownPopup;
import com.valririo.DropdownSelectionListener;
import com.valririo.gobang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaySettingsActivity extends BaseDialogActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Keys of each row map, which the adapter binds to primaryText and secondaryText.
	 */
	private static final String PRIMARY = "primary";
	private static final String SECONDARY = "secondary";

	private DropdownPopup settingsPopup;

	private ListView listView;

	private View parentView;

	private DropdownSelectionListener popupCallback = new SettingsOptionListener(
			this);

	GameSettings settings;
	/**
	 * settingHistoryNumbers holds the labels and historyNumbers the values, and both are read with
	 * the same index.
	 */
	TypedArray settingHistoryNumbers;
	TypedArray historyNumbers;

	/**
	 * Gives the index of the entry that matches target, or 0 when none matches.
	 */
	private static int findIndex(final TypedArray arr, final String target) {
		for (int i = 0; i < arr.length(); i++) {
			if (arr.getString(i).equals(target))
				return i;
		}

		return 0;
	}

	private static void setSecondaryTextVisible(final View view,
			final boolean visible) {
		final View viewById = view.findViewById(R.id.secondaryText);
		if (viewById != null)
			viewById.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * These helpers hide views with GONE rather than INVISIBLE, so the row closes up around them;
	 * a view missing from the row is skipped.
	 */
	static void setSwitchVisible(final View view, final boolean visible) {
		final View viewById = view.findViewById(R.id.switch_button);
		if (viewById != null)
			viewById.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	static void setArrowVisible(final View view, final boolean visible) {
		final View viewById = view.findViewById(R.id.arrow);
		if (viewById != null)
			viewById.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// list row with a switch for the game music option
	static void setupMusicItem(final PlaySettingsActivity activity,
			final View view) {
		setSecondaryTextVisible(view, false);
		setSwitchVisible(view, true);
		setArrowVisible(view, false);
		// The switch ignores direct taps. A row click toggles it, which then runs
		// MusicToggleListener.
		Switch sw = (Switch) view.findViewById(R.id.switch_button);
		sw.setChecked(activity.settings.musicOn);
		sw.setClickable(false);
		sw.setOnCheckedChangeListener(new MusicToggleListener(activity));
	}

	/**
	 * Puts the current settings under "settings" with RESULT_OK; AIGameScreenActivity then saves
	 * them and copies historyNumber.
	 */
	static void saveResult(final PlaySettingsActivity activity,
			final boolean changed) {
		Intent intent = new Intent();
		intent.putExtra("settings", activity.settings);
		activity.setResult(RESULT_OK, intent);
	}

	// list row with a secondary text and an arrow
	static void setupArrowItem(final PlaySettingsActivity activity,
			final View view) {
		setSecondaryTextVisible(view, true);
		setSwitchVisible(view, false);
		setArrowVisible(view, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_settings);
		this.settings = getIntent().getParcelableExtra(
				"settings");
		this.setupRootView();

		this.parentView = findViewById(R.id.btnParent);
		this.listView = (ListView) findViewById(R.id.listView);

		Resources resources = getResources();
		settingHistoryNumbers = resources
				.obtainTypedArray(R.array.settingHistoryNumber);
		historyNumbers = resources.obtainTypedArray(R.array.historyNumber);

		Window window = getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (size.x * 0.85);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		window.setAttributes(params);

		parentView.setOnClickListener(new PlaySettingsDoneListener(this));
		listView.setOnItemClickListener(this);

		List<Map<String, ?>> items = new ArrayList<Map<String, ?>>();

		resources = getResources();
		Map<String, String> item = new HashMap<String, String>();
		item.put(PRIMARY, resources.getString(R.string.settingGameMusic));
		items.add(item);

		item = new HashMap<String, String>();
		item.put(PRIMARY, resources.getString(R.string.settingHistoryNumber));
		// Example: if settings.historyNumber is the third value in historyNumbers, the row shows
		// the third label; a value not in the list shows the first label.
		int i = findIndex(historyNumbers,
				String.valueOf(settings.historyNumber));
		item.put(SECONDARY, settingHistoryNumbers.getString(i));
		items.add(item);

		// PRIMARY and SECONDARY fill primaryText and secondaryText in that order.
		SettingsListAdapter adapter = new SettingsListAdapter(this, this,
				items, R.layout.settings_list_item, new String[] { PRIMARY,
						SECONDARY }, new int[] { R.id.primaryText,
						R.id.secondaryText });

		listView.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();

		// The popup is dismissed on pause so that it is not left showing while the screen is
		// covered.
		if (settingsPopup != null)
			settingsPopup.dismiss();
	}

	View[] itemViews = new View[2];

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// Any open history popup is closed before the music switch flips.
			if (settingsPopup != null)
				settingsPopup.dismiss();
			Switch sw = (Switch) view.findViewById(R.id.switch_button);
			sw.toggle();
			break;

		case 1:
			// The popup is created once, anchored to the first row view that is clicked, and then
			// reused.
			if (settingsPopup == null) {
				settingsPopup = new DropdownPopup(this, view, popupCallback);
			}

			// A second click on the row closes an open popup; otherwise it opens with the current
			// value preselected.
			if (settingsPopup.isShowing()) {
				settingsPopup.dismiss();
			} else {
				int i = findIndex(historyNumbers,
						String.valueOf(settings.historyNumber));
				settingsPopup.setItems(i, settingHistoryNumbers);
				settingsPopup.show();
			}
			break;

		}
	}
}
