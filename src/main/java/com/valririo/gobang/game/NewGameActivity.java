/*
 * Shows the new-game dialog. It reads GameSettings from the launching intent, preselects each
 * control from them and sizes its window to 85% of the screen width. The controls are
 * package-visible so that the time-limit, confirm and cancel listeners can reach them, and spinner
 * choices are not acted on here.
 */
package com.valririo.gobang.game;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;

import com.valririo.gobang.R;

public class NewGameActivity extends BaseDialogActivity implements
		AdapterView.OnItemSelectedListener {
	Switch undoSwitch;
	Switch limitTimeSwitch;

	Spinner boardSizeSpinner;
	Spinner playersSpinner;
	Spinner whoFirstSpinner;
	Spinner strengthSpinner;
	EditText totalTimeText;
	Spinner overTimeSpinner;

	private Button okButton, cancelButton;

	GameSettings settings;

	TypedArray boardSizes;
	TypedArray strengths;
	TypedArray overTimes;

	/**
	 * Returns the position of the entry whose text equals target, or 0 when none does; for
	 * example, a board size missing from the list selects the first entry.
	 */
	private static int findIndex(TypedArray arr, String target) {
		for (int i = 0; i < arr.length(); i++) {
			if (arr.getString(i).equals(target))
				return i;
		}

		return 0;
	}

	/**
	 * Also switches an ArrayAdapter to the custom drop-down row layout; other adapters keep their
	 * own.
	 */
	private Spinner bindSpinner(final int id) {
		Spinner spinner = (Spinner) findViewById(id);
		spinner.setOnItemSelectedListener(this);
		SpinnerAdapter adapter = spinner.getAdapter();
		if (adapter instanceof ArrayAdapter)
			((ArrayAdapter<?>) adapter)
					.setDropDownViewResource(R.layout.spinner_dropdown_item);

		return spinner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newgame);
		// The caller must put the settings in the intent under "settings", as AIGameScreenActivity
		// does, because the fields below are read from them.
		settings = getIntent().getParcelableExtra(
				"settings");
		setupRootView();

		Resources resources = getResources();
		boardSizes = resources.obtainTypedArray(R.array.boardSizes);
		strengths = resources.obtainTypedArray(R.array.strengths);
		overTimes = resources.obtainTypedArray(R.array.overTime);

		boardSizeSpinner = this.bindSpinner(R.id.settingBoardSizeSpinner);
		playersSpinner = this.bindSpinner(R.id.settingPlayersSpinner);
		whoFirstSpinner = this.bindSpinner(R.id.settingWhoFirstSpinner);
		strengthSpinner = this.bindSpinner(R.id.settingStrengthSpinner);
		undoSwitch = (Switch) findViewById(R.id.settingEnableUndoSwitch);
		limitTimeSwitch = (Switch) findViewById(R.id.settingLimitTimeSwitch);
		totalTimeText = (EditText) findViewById(R.id.settingTotalTimeText);
		overTimeSpinner = this.bindSpinner(R.id.settingOverTimeSpinner);
		okButton = (Button) findViewById(R.id.okButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);

		boardSizeSpinner.setSelection(findIndex(boardSizes,
				String.valueOf(settings.boardSize)));
		// Entry 0 means a computer plays either colour, and entry 1 means two humans play.
		playersSpinner.setSelection(settings.computerBlack
				|| settings.computerWhite ? 0 : 1);
		// Entry 0 is chosen when the player moves first.
		whoFirstSpinner.setSelection(settings.moveFirst ? 0 : 1);
		strengthSpinner.setSelection(findIndex(strengths,
				String.valueOf(settings.level)));

		undoSwitch.setChecked(settings.canUndo);

		limitTimeSwitch.setChecked(settings.limitTime);
		// The time fields start enabled or disabled to match the switch, and LimitTimeListener
		// keeps them in step afterwards.
		totalTimeText.setEnabled(settings.limitTime);
		overTimeSpinner.setEnabled(settings.limitTime);

		totalTimeText.setText(String.valueOf(settings.totalTime));

		overTimeSpinner.setSelection(findIndex(overTimes,
				String.valueOf(settings.moveTime)));

		// The listeners are attached after the controls are filled, so setChecked above does not
		// fire LimitTimeListener.
		limitTimeSwitch.setOnCheckedChangeListener(new LimitTimeListener(this));
		okButton.setOnClickListener(new NewGameConfirmListener(this));
		cancelButton.setOnClickListener(new NewGameCancelListener(this));

		Window window = getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		WindowManager.LayoutParams params = window.getAttributes();
		// Example: a display 1080 pixels wide gives a window 918 pixels wide.
		params.width = (int) (size.x * 0.85);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
