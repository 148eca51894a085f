/*
 * Runs a game against the computer on screen and mirrors it on a connected light board. Taps and
 * buttons go through onClick, and the computer's moves arrive as messages on handler. Turn changes
 * and undo availability arrive as broadcasts, which GameStateReceiver and UndoReceiver apply to
 * gameState and the buttons. Board commands reach AIGameCallback through
 * MainActivity.pendingResult, which is set in onCreate and cleared in onDestroy. syncBoard turns
 * the chessboard history into light commands, and the settings dialogs report back through
 * onActivityResult.
 */
package com.valririo.gobang.game;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.belralor.util.MessageFactory;
import com.valririo.gobang.DataReceiver;
import com.valririo.gobang.MainActivity;
import com.valririo.gobang.R;
import com.valririo.gobang.chessboard.Chessboard;

public class AIGameScreenActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Last board coordinates, kept static and written by AIGameCallback; 0 means none.
	 */
	static int moveX = 0;
	static int moveY = 0;
	/** 游戏阶段 */
	public int gameState;

	View undoButton;
	View confirmButton;
	ImageView chessmanColorImage;
	GameSettings settings;
	Chessboard chessboard;
	private UndoReceiver undoReceiver;
	private GameStateReceiver gameStateReceiver;

	/**
	 * Installed as MainActivity.pendingResult in onCreate so that board commands reach this
	 * screen.
	 */
	private DataReceiver gameListener = new AIGameCallback(this);

	/**
	 * Built while the activity is constructed, so it uses that thread's looper; GameMessageHandler
	 * places the computer's moves from its messages.
	 */
	public final Handler handler = new GameMessageHandler(this);
	
	/**
	 * Returns null when no view has the id, and sets the listener only on a view that is found.
	 */
	private View bindClickListener(final int id) {
		View view = findViewById(id);
		if (view != null)
			view.setOnClickListener(this);

		return view;
	}
	
	/**
	 * Asks a connected board to report its status; AIGameCallback calls this after an off-board
	 * point.
	 */
	public static void resetBoard() {
		if (MainActivity.boardInterface != null) {
			MainActivity.boardInterface.requestStatus();
		}
	}
	
	private void showExitDialog() {
		new AlertDialog.Builder(this)
		.setMessage(R.string.confirm_exit)
		.setPositiveButton(android.R.string.ok, new ExitDialogListener(this))
		.setNegativeButton(android.R.string.cancel, null)
		.setCancelable(true)
		.create()
		.show();
	}
	
	public final void updateConfirmButton() {
		// Enabled only while the chessboard holds a move that has been picked but not yet placed.
		confirmButton.setEnabled(chessboard.hasPendingMove());
	}
	
	public final GameSettings getSettings() {
		return settings;
	}
	
	public final boolean isPlayerTurn() {
		// 200: the player's turn
		return gameState == 200;
	}
	
	/**
	 * Resends the whole position in multi-move mode, or only the newest stone in single-move mode;
	 * an empty history redraws the starting border instead. Does nothing until the board
	 * interface, chessboard and history all exist.
	 */
	public final void syncBoard() {
		if (MainActivity.boardInterface == null || chessboard == null || chessboard.history == null || chessboard.history.positions == null)
		{
			return;
		}		
		int state = MainActivity.boardInterface.getMode();
		// 记录对弈位置
		int positions = chessboard.history.positions.size();
		if ((state & 2) != 0) {
			// 多步同时走的模式
			if (positions > 0) {
				// Cell 0 holds the colour of the last stone written. Cells 1 to 361 hold a 19 by
				// 19 grid in row order, with 0 for empty, 1 for colour 1 and 2 for any other
				// colour.
				int[] boardLights = new int[19 * 19 + 1];
				for (int index = 1; index < boardLights.length; index++) {
					boardLights[index] = 0;
				}
				// index of the last stone written
				int lastIndex = 1;
				for (int i = 0; i < chessboard.history.positions.size(); i++) {
					int[] values = MainActivity.boardToScreenPoint(chessboard.history.positions.get(i).getX(), chessboard.history.positions.get(i).getY(), chessboard.boardSize);
					if (values != null) {
						// Example: screen point x=2, y=3 gives 3*19+2+1 = 60.
						lastIndex = values[1] * 19 + values[0] + 1;
						if (chessboard.history.stones.get(i).color == 1) {
							boardLights[lastIndex] = 1;
						} else {
							boardLights[lastIndex] = 2;
						}
					}
				}
				// If no stone maps to the screen, lastIndex stays 1 and cell 0 copies cell 1.
				boardLights[0] = boardLights[lastIndex];
				if(MainActivity.boardInterface != null)
				{
					MainActivity.boardInterface.sendBoardBytes(boardLights);
				}
			} else {
				MainActivity.drawBoardBorder(settings.moveFirst, settings.boardSize);
			}
		} else {
			// 单步走的模式
			if (positions > 0) {
				// Only the newest stone is mapped from board to screen coordinates; a point that
				// does not map sends nothing.
				int[] values = MainActivity.boardToScreenPoint(chessboard.history.positions.get(positions - 1).getX(), chessboard.history.positions.get(positions - 1).getY(), chessboard.boardSize);
				if (values != null)
				{
					int color;
					if (chessboard.history.stones.get(positions - 1).color == 1) {// 设置颜色
						color = 1;
					} else {
						color = 2;
					}
					MainActivity.boardInterface.sendStep(values[0], values[1], color);
				}
			} else {
				MainActivity.drawBoardBorder(settings.moveFirst, settings.boardSize);
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 4 is the new-game dialog and 3 the play settings; any other code returns without
		// redrawing.
		switch (requestCode) {
		case 4:
			// A cancelled new game returns before invalidate, while a cancelled settings dialog in
			// case 3 still redraws.
			if (resultCode != RESULT_OK)
				return;

			settings = data.getParcelableExtra("settings");
			settings.saveToPreferences(this);
			if (settings.moveFirst) {
				// As in onCreate, the player starts at 200 when moving first, otherwise the
				// computer's turn 300 comes first.
				gameState = 200;
			} else {
				gameState = 300;
			}
			chessboard.setupBoard(settings.boardSize, 3);

			// A fresh board has nothing to take back; an UNDO broadcast handled by UndoReceiver
			// enables the button again.
			undoButton.setEnabled(false);
			break;

		case 3:
			if (resultCode != RESULT_OK)
				break;

			settings = data.getParcelableExtra("settings");
			settings.saveToPreferences(this);
			// Of the returned settings, only historyNumber is copied into the running chessboard
			// here.
			this.chessboard.history.historyNumber = settings.historyNumber;
			break;

		default:
			return;
		}

		chessboard.invalidate();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			showExitDialog();
			break;
			
		case R.id.newGame:
			if (MainActivity.boardInterface != null)
			{
				MainActivity.boardInterface.sendAllLightOff();
			}

			Intent intent = new Intent(this, NewGameActivity.class);
			intent.putExtra("settings", settings);
			// startActivityForResult returns at once, so the border, serial command and status
			// request below run with the old settings, before the player has chosen new ones.
			startActivityForResult(intent, 4);
			if (settings != null) {
				MainActivity.drawBoardBorder(settings.moveFirst, settings.boardSize);
			}
			if (MainActivity.boardInterface != null)
			{
				MessageFactory.processSerial(5);
				MainActivity.boardInterface.sendScBytes();
			}
			
			resetBoard();
			break;
			
		case R.id.setting:
			intent = new Intent(this, PlaySettingsActivity.class);
			intent.putExtra("settings", settings);
			startActivityForResult(intent, 3);
			break;
		case R.id.confirm_set:
			// Places the move the player picked by tapping the board.
			this.chessboard.applyPendingMove();
			break;
		case R.id.undo:
			// Nothing is taken back while the computer is thinking, as its answer is on its way.
			if(this.chessboard.history.hasNoStonesOf(this.chessboard.firstPlayer.getColor())
					|| (gameState == 300 && this.chessboard.secondPlayer.isAi()))
			{
			}
			else
			{
				// Takes back moves of the first player's colour; the first test above skips this
				// while that player has no stones yet.
				this.chessboard.history.undoMove(this.chessboard.firstPlayer.getColor());
				// Undo on the other player's turn takes back the first player's move, so the first
				// player moves again.
				if (gameState == 300) {
					intent = new Intent();
					intent.putExtra("GAME_STATE", 200);
					this.chessboard.firstPlayer.broadcastState(intent);
				}
			}
			// The board is redrawn whether or not anything was undone.
			this.chessboard.invalidate();
			break;

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MainActivity.boardInterface != null)
		{
			MainActivity.boardInterface.sendAllLightOff();
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.layout_activity_gamescreen);
		// Built before gameState is chosen below, since that choice reads moveFirst.
		settings = new GameSettings(this);
		chessboard = (Chessboard)findViewById(R.id.chessboard);

		chessmanColorImage = (ImageView) findViewById(R.id.imageview_chessman_color);
		chessmanColorImage.setImageResource(R.drawable.black);
		bindClickListener(R.id.back);
		confirmButton = bindClickListener(R.id.confirm_set);
		bindClickListener(R.id.newGame);
		undoButton = bindClickListener(R.id.undo);
		bindClickListener(R.id.setting);
		confirmButton.setEnabled(false);
		undoButton.setEnabled(false);
		this.undoReceiver = new UndoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("UNDO");
		// Both receivers hold this activity and are unregistered in onDestroy.
		this.registerReceiver(this.undoReceiver, filter);
		
		this.gameStateReceiver = new GameStateReceiver(this);
		IntentFilter gameStateFilter = new IntentFilter();
		gameStateFilter.addAction("GAME_STATE_FILTER");
		this.registerReceiver(this.gameStateReceiver, gameStateFilter);
		
		// The side that moves first starts, as after the new-game dialog.
		if(!this.settings.moveFirst){
			gameState = 300;
		}else{
			gameState = 200;
		}
		// The static coordinates outlive a previous screen, so they are cleared for the new one.
		moveX = 0;
		moveY = 0;

		MainActivity.pendingResult = this.gameListener;
	}
	
	@Override
	protected void onDestroy() {
		if (MainActivity.boardInterface != null)
		{
			MainActivity.boardInterface.sendAllLightOff();
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; catching it lets onDestroy still clear pendingResult and reach super.
		try {
			if (undoReceiver != null) {
				unregisterReceiver(undoReceiver);
			}
			if (this.gameStateReceiver != null) {
				unregisterReceiver(gameStateReceiver);
			}
		} catch (IllegalArgumentException e) {

		}

		// Stops board commands from reaching a destroyed screen.
		MainActivity.pendingResult = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks first; the dialog's OK finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the human-versus-human entry on this computer game screen.
		menu.findItem(R.id.menu_item_human_pk).setEnabled(false).setVisible(false);

		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// Lights are turned off whenever the screen leaves view, as they also are on create, new
		// game and destroy.
		if (MainActivity.boardInterface != null)
		{
			MainActivity.boardInterface.sendAllLightOff();
		}

		super.onStop();
	}
}
