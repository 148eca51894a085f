/*
 * Draws a square gomoku board sized to the view's width, with its star points, placed stones and a
 * touch cursor, and turns touches into moves. onSizeChanged calls setupBoard, which derives the
 * layout, builds the pixel grid and a new MoveHistory, and creates both players from the
 * activity's settings. A touch only records a pending grid point. applyPendingMove, reached
 * directly or through queueMove, records it, lights the external board, informs the opponent,
 * checks the result and starts an AiMoveThread when the opponent is AI. MoveHistory's stone stack
 * is shared by drawing, touch handling and move application.
 */
package com.valririo.gobang.chessboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.valririo.gobang.MainActivity;
import com.valririo.gobang.R;
import com.valririo.gobang.ai.GridPoint;
import com.valririo.gobang.player.AiPlayer;
import com.valririo.gobang.player.HumanPlayer;
import com.valririo.gobang.player.Player;
import com.valririo.gobang.model.Cursor;
import com.valririo.gobang.model.Position;
import com.valririo.gobang.model.Stone;
import com.valririo.gobang.game.AIGameScreenActivity;
import com.valririo.gobang.game.GameSettings;

/**
 * 五子棋棋盘视图：绘制棋盘、棋子和光标，处理触摸落子。
 */
public class Chessboard extends View {

    /**
     * Built in setupBoard; its result (1, -1 or other) selects the sound in showResultDialog.
     */
    public HumanPlayer firstPlayer;
    public Player secondPlayer;
    public MoveHistory history;
    public AIGameScreenActivity activity;

    private Paint paint;
    private Bitmap blackBitmap;
    private Bitmap whiteBitmap;
    private MediaPlayer winSound;
    private MediaPlayer loseSound;
    private MediaPlayer drawSound;
    /**
     * Lines per side, 13 or 15 once setupBoard has run.
     */
    public int boardSize;
    private int starRadius;
    public int cellSize; // 正方形的格子边长
    /**
     * Five index pairs applied to grid in initGrid as grid[first][second].
     */
    private int[][] starPoints;
    /**
     * Grid indices of a chosen but unapplied move (x is the column, y the row); null when nothing
     * is pending.
     */
    private Position pendingMove = null;

    // 每个格点在屏幕上的像素坐标
    public Position[][] grid;
    /**
     * The board* values frame the square board; the grid* values are the outermost grid lines,
     * inset from it by half a cell plus half the width remainder.
     */
    private int gridTop;
    private int boardRight;
    private int gridLeft;
    private int gridBottom;
    private int boardTop;
    private int boardBottom;
    private int gridRight;
    private int originIndex;
    /**
     * Pixel centre of the highlighted point; onDraw hides it whenever x or y is 0, so (0, 0) means
     * hidden.
     */
    private Cursor cursor;
    /**
     * Vertical margin that centres the square board: half of height minus width.
     */
    private int offsetY;
    private int widthRemainder;

    /**
     * 根据棋盘路数和视图尺寸计算布局，创建落子历史、格点和双方玩家。
     *
     * @param bSize        棋盘路数，不是13时按15处理
     * @param playerNumber 未使用
     */
    public final void setupBoard(int bSize, int playerNumber) {

        Log.e("Chessboard", "board size:" + bSize);
        if (bSize != 13) {
            bSize = 15;
        }
        this.boardSize = bSize;

        // 五个星位，距边3路
        final int starPointToEdge = bSize == 13 ? 3 : 3;
        this.starRadius = 3;
        this.starPoints = new int[5][];
        this.starPoints[0] = new int[2];
        this.starPoints[0][0] = starPointToEdge;
        this.starPoints[0][1] = starPointToEdge;
        this.starPoints[1] = new int[2];
        this.starPoints[1][0] = starPointToEdge;
        // For 15 lines this is 15 - 1 - 3 = 11, the far star column.
        this.starPoints[1][1] = bSize - 1 - starPointToEdge;
        this.starPoints[2] = new int[2];
        // Centre point: (15 - 1) / 2 = 7, or 6 on a 13-line board.
        this.starPoints[2][0] = (bSize - 1) / 2;
        this.starPoints[2][1] = (bSize - 1) / 2;
        this.starPoints[3] = new int[2];
        this.starPoints[3][0] = bSize - 1 - starPointToEdge;
        this.starPoints[3][1] = starPointToEdge;
        this.starPoints[4] = new int[2];
        this.starPoints[4][0] = bSize - 1 - starPointToEdge;
        this.starPoints[4][1] = bSize - 1 - starPointToEdge;
        // 棋盘是以视图宽度为边长的正方形，垂直居中；宽度除不尽的余数平分到两侧
        widthRemainder = getWidth() % boardSize;

        cellSize = getWidth() / boardSize;
        originIndex = 0;
        // Example: width 1080 with 13 lines gives cellSize 83 and remainder 1, so gridLeft = (1 +
        // 83) / 2 = 42 and gridRight = 1038, which equals 42 + 12 * 83, the last line's x.
        gridLeft = (widthRemainder + cellSize) / 2;
        gridRight = getWidth() - gridLeft;
        boardRight = getWidth();
        offsetY = (getHeight() - getWidth()) / 2;
        boardTop = offsetY;
        // The top grid line sits the same inset below the board top as the left line sits from the
        // left edge.
        gridTop = boardTop + gridLeft;
        // Bottom bounds mirror the top ones, keeping the board vertically symmetric.
        gridBottom = getHeight() - gridTop;
        boardBottom = getHeight() - boardTop;
        this.blackBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.black);
        this.whiteBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.white);
        // Without a hosting AIGameScreenActivity neither history nor players are created.
        if (this.activity != null)
            this.history = new MoveHistory(this.activity, this, this.boardSize);
        initGrid();
        // Players are rebuilt on every setup, so any earlier players are discarded.
        this.secondPlayer=null;
        this.firstPlayer=null;
        GameSettings settings = null;
        if (this.activity != null) {
            settings = this.activity.getSettings();
            // Must follow the history's creation, since it sets a flag on the new history.
            this.history.undoEnabled = settings.canUndo;

            // Color 1 is black and 2 white; computerWhite makes the human black and the AI white.
            if (settings.computerWhite) {
                this.firstPlayer = new HumanPlayer(this, 1);
                this.secondPlayer = new AiPlayer(this, 2, settings.level);
            } else if (settings.computerBlack) {
                this.firstPlayer = new HumanPlayer(this, 2);
                this.secondPlayer = new AiPlayer(this, 1, settings.level);
            } else {
                // Two humans: moveFirst decides whether the first player takes black.
                if (settings.moveFirst) {
                    this.firstPlayer = new HumanPlayer(this, 1);
                    this.secondPlayer = new HumanPlayer(this, 2);
                } else {
                    this.firstPlayer = new HumanPlayer(this, 2);
                    this.secondPlayer = new HumanPlayer(this, 1);
                }
            }
        }
        // Passes moveFirst, or true when there are no settings, together with the board size.
        if (settings != null)
            MainActivity.drawBoardBorder(settings.moveFirst, bSize);
        else
            MainActivity.drawBoardBorder(true, bSize);
    }

    /**
     * Default Constructor: loads the result sounds and keeps the hosting
     * AIGameScreenActivity, if any.
     */
    public Chessboard(Context context, AttributeSet atts) {
        super(context, atts);
        setFocusable(true);
        Log.v("attr", "attr");
        // The three result sounds are created once per view and reused by showResultDialog.
        this.winSound = MediaPlayer.create(context, R.raw.win);
        this.loseSound = MediaPlayer.create(context, R.raw.lost);
        this.drawSound = MediaPlayer.create(context, R.raw.draw);

        // activity stays null for any other context, so the null checks below only apply outside
        // the game screen.
        if (context instanceof AIGameScreenActivity) {
            this.activity = (AIGameScreenActivity) getContext();
        }
    }

    /**
     * Handles touches on the board: moves the cursor while touching and
     * remembers the touched point as the pending move on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        Position touched = null;
        // 把触摸坐标换算成最近的格点下标，棋盘外为 null
        if (x < 0 || x - this.boardRight > 0) {
            touched = null;
        } else if (y - this.boardTop < 0 || y - this.boardBottom > 0) {
            touched = null;
        } else {
            int col = 0;
            int row = 0;
            // Touches left of the first line snap to column 0, and those right of the last line to
            // the last column.
            if (x < 0 || x - this.gridLeft <= 0) {
                col = 0;
            } else if (x - this.gridRight >= 0 && x - this.boardRight <= 0) {
                col = this.boardSize - 1;
            } else {
                // Example: cellSize 72 and gridLeft 36 with x = 150 give gap 114, col 1 and
                // remainder 42, which is at least 36, so col becomes 2.
                final int gap = x - this.gridLeft;
                final int remainder = gap % this.cellSize;
                col = gap / this.cellSize;
                // 超过半格则取下一格
                if (remainder >= this.cellSize / 2) {
                    col++;
                }
            }
            // Rows use the same rounding against gridTop and gridBottom.
            if (y - this.boardTop < 0 || y - this.gridTop <= 0) {
                row = 0;
            } else if (y - this.gridBottom >= 0 && y - this.boardBottom <= 0) {
                row = this.boardSize - 1;
            } else {
                final int gap = y - this.gridTop;
                final int remainder = gap % this.cellSize;
                row = gap / this.cellSize;
                if (remainder >= this.cellSize / 2) {
                    row++;
                }
            }
            // Column goes in x and row in y, matching grid[row][col].
            touched = new Position(col, row, 0);
        }
        // The preview stone takes the color of the player whose turn the activity reports.
        Player currentPlayer = this.activity.isPlayerTurn() ? this.firstPlayer : this.secondPlayer;
        Stone s = null;
        if (touched != null) {
            // 棋子半径为格子边长的一半
            s = new Stone(this.grid[touched.getY()][touched.getX()].getX(),
                    this.grid[touched.getY()][touched.getX()].getY(),
                    this.cellSize / 2, currentPlayer.getColor());
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // contains relies on Position.equals, which compares only pixel x and y, so a
                // stone of either color on the point blocks the cursor.
                if (s != null && !this.history.stones.contains(s)) {
                    this.cursor.setX(s.getX());
                    this.cursor.setY(s.getY());
                } else {
                    // Moving onto an occupied point or off the board hides the cursor.
                    this.cursor.setX(0);
                    this.cursor.setY(0);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // 只记录待确认的落子点，由确认按钮执行落子
                if (s != null && !this.history.stones.contains(s)) {
                    // A touch on an occupied or off-board point leaves any earlier pending move in
                    // place.
                    this.pendingMove = touched;
                }
                if (this.activity != null) {
                    this.activity.updateConfirmButton();
                }
                break;
            // A cancelled gesture hides the cursor but keeps any pending move.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                this.cursor.setX(0);
                this.cursor.setY(0);
                invalidate();
                break;
        }
        // Returning true for ACTION_DOWN keeps the later move and up events coming to this view.
        return true;
    }

    public final boolean hasPendingMove() {
        return this.pendingMove != null;
    }

    /**
     * Replaces any pending touch choice and applies it at once.
     */
    public final void queueMove(int x, int y) {
        this.pendingMove = new Position(x, y, 0);
        applyPendingMove();
    }

    /**
     * 执行待确认的落子：记录历史、点亮灯板、通知对手、检查胜负，
     * 对手是AI时启动AI落子线程。
     */
    public final void applyPendingMove() {
        if (this.pendingMove != null) {
            Position move = this.pendingMove;
            // Cleared before anything else, so a second confirm does nothing, and the confirm
            // button is refreshed to reflect that.
            this.pendingMove = null;
            if (this.activity != null) {
                this.activity.updateConfirmButton();
            }
            Player currentPlayer = this.activity.isPlayerTurn() ? this.firstPlayer : this.secondPlayer;
            Player opponentPlayer = this.activity.isPlayerTurn() ? this.secondPlayer : this.firstPlayer;
            final Position gridPos = this.grid[move.getY()][move.getX()];
            final Stone s = new Stone(gridPos.getX(), gridPos.getY(), this.cellSize / 2,
                    currentPlayer.getColor());
            // A point that already holds a stone is ignored, and the pending move is already gone.
            if (!this.history.stones.contains(s)) {
                this.history.addMove(s, move);
                // Any color other than 1 is sent to the light board as 2.
                int stoneColor = (currentPlayer.getColor() == 1) ? 1 : 2;
                // 灯板输出
                if (MainActivity.boardInterface != null) {
                    // A null mapping skips lighting for this move.
                    int[] ps = MainActivity.boardToScreenPoint(move.getX(), move.getY(), this.boardSize);
                    if (ps != null) {
                        int x = ps[0];
                        int y = ps[1];
                        // Bit 0x02 of the light board's mode selects sendSelect instead of
                        // sendStep.
                        if ((MainActivity.boardInterface.getMode() & 0x02) != 0) {
                            MainActivity.boardInterface.sendSelect(x, y, stoneColor);
                            Log.e("Chessboard", "setAddOneLight hhjk x:" + x + " y:" + y + " c:" + stoneColor);
                        } else {
                            MainActivity.boardInterface.sendStep(x, y, stoneColor);
                            Log.e("Chessboard", "setSingleLight hhjk x:" + x + " y:" + y + " c:" + stoneColor);
                        }
                    }
                } else {
                    Log.d("Chessboard", "mBtBoardInterface is null.");
                }
                // 更新对手评估
                opponentPlayer.setLastMove(new GridPoint(move.getX(), move.getY()));
                // 重置光标
                this.cursor.setX(0);
                this.cursor.setY(0);
                invalidate();
                // 胜负检查
                if (currentPlayer.checkWin() == 1) {
                    // The result is always stored on the first player: 1 if it made the winning
                    // move, otherwise -1.
                    this.firstPlayer.setResult(currentPlayer == this.firstPlayer ? 1 : -1);
                    announceWin(currentPlayer.getColor());
                    Intent intent = new Intent();
                    intent.putExtra("GAME_STATE", 500);
                    currentPlayer.broadcastState(intent);
                } else if (currentPlayer.checkWin() == -1) {
                    Intent intent = new Intent();
                    // After the first player moves the state is 300, which dispatchTouchEvent
                    // blocks when the second player is AI; after the second player moves it is 200
                    // and touches pass.
                    int state = this.activity.isPlayerTurn() ? 300 : 200;
                    intent.putExtra("GAME_STATE", state);
                    currentPlayer.broadcastState(intent);
                    // AI 自动落子
                    if (opponentPlayer.isAi()) {
                        AiMoveThread ai = new AiMoveThread(this, opponentPlayer);
                        ai.start();
                    }
                } else {
                    // A draw stores 0 on the player who just moved.
                    currentPlayer.setResult(0);
                    announceDraw();
                    Intent intent = new Intent();
                    intent.putExtra("GAME_STATE", 500);
                    currentPlayer.broadcastState(intent);
                }
            }
        }
    }

    /**
     * 根据游戏状态决定是否把触摸事件交给视图处理：
     * 状态200时总是处理，状态300时仅当对手不是AI时处理。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no activity, or in any state other than 200 and 300, the touch is swallowed: true
        // is returned and onTouchEvent never runs.
        boolean handled = true;
        if (this.activity != null) {
            switch (this.activity.gameState) {
                case 200:
                    handled = super.dispatchTouchEvent(event);
                    break;
                case 300:
                    if (!this.secondPlayer.isAi()) {
                        handled = super.dispatchTouchEvent(event);
                    }
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    /**
     * Draws the board, the star points, the stones and the cursor.
     *
     * @param canvas the canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint each frame starts every draw from default settings.
        this.paint = new Paint();

        this.paint.setColor(Color.BLACK);
        // 画笔宽度
        this.paint.setStrokeWidth(1);
        // 设置画笔风格为空心
        this.paint.setStyle(Style.STROKE);
        // 画一个空心矩形
        canvas.drawRect(0, this.boardTop, this.boardRight, this.boardBottom,
                this.paint);
        // 棋盘的横线和竖线
        for (int i = 0; i < this.boardSize; i++) {
            // Row i's horizontal line runs from grid[i][0] to grid[i][last]; the next call draws
            // column i's vertical line.
            canvas.drawLine(this.grid[i][0].getX(), this.grid[i][0].getY(),
                    this.grid[i][this.boardSize - 1].getX(),
                    this.grid[i][this.boardSize - 1].getY(), this.paint);
            canvas.drawLine(this.grid[0][i].getX(), this.grid[0][i].getY(),
                    this.grid[this.boardSize - 1][i].getX(),
                    this.grid[this.boardSize - 1][i].getY(), this.paint);
        }

        // 星位
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Style.FILL);
        for (int g = 0; g < this.grid.length; g++) {
            for (int h = 0; h < this.grid[g].length; h++) {
                // Only star points have a nonzero radius, so only they get a dot.
                if (this.grid[g][h].radius != 0) {
                    canvas.drawCircle(this.grid[g][h].getX(),
                            this.grid[g][h].getY(), this.grid[g][h].radius,
                            this.paint);
                }
            }
        }

        // 棋子：最后一手加红点，只有最后 historyNumber 手显示手数
        if (!this.history.stones.isEmpty()) {
            // Example: 20 stones with historyNumber 5 gives a start of 15, so moves 16 to 20 are
            // numbered; historyNumber 0 numbers none.
            int stoneNumberStart = this.history.stones.size()
                    - this.history.historyNumber;
            for (int i = 0; i < this.history.stones.size(); i++) {
                // 四边离中心点的距离为格子边长的一半
                int left = this.history.stones.get(i).getX() - this.cellSize / 2;
                int top = this.history.stones.get(i).getY() - this.cellSize / 2;
                int right = this.history.stones.get(i).getX() + this.cellSize / 2;
                int bottom = this.history.stones.get(i).getY() + this.cellSize / 2;
                final Rect dstRect = new Rect(left, top, right, bottom);
                // 1. 设置文字大小
                this.paint.setTextSize(this.cellSize / 2);
                // 2. 设置文字对齐方式为居中
                this.paint.setTextAlign(Paint.Align.CENTER);
                // 3. 获取字体度量信息（基线、上升线、下降线等）
                Paint.FontMetrics fm = this.paint.getFontMetrics();
                // 4. 计算文字垂直方向的中心偏移量（让中心点对齐圆心）
                float textYCenterOffset = -(fm.bottom - fm.top) / 2 - fm.top;

                // Color 1 draws the black bitmap and any other color the white one.
                if (this.history.stones.get(i).color == 1) {
                    canvas.drawBitmap(this.blackBitmap, null, dstRect, null);
                    // The marker goes on before the number, so the number stays readable on top of
                    // it.
                    if (i == this.history.stones.size() - 1) {
                        drawMarker(canvas, this.paint, this.history.stones.get(i));
                    }
                    // 在显示编号的范围内，显示手数
                    if (i >= stoneNumberStart) {
                        // drawMarker leaves the paint red, so the text color has to be set again
                        // after it.
                        this.paint.setColor(Color.WHITE);
                        canvas.drawText(String.valueOf(i + 1), this.history.stones.get(i).getX(),
                                this.history.stones.get(i).getY() + textYCenterOffset, this.paint);
                    }

                } else {
                    canvas.drawBitmap(this.whiteBitmap, null, dstRect, null);
                    if (i == this.history.stones.size() - 1) {
                        drawMarker(canvas, this.paint, this.history.stones.get(i));
                    }
                    if (i >= stoneNumberStart) {
                        this.paint.setColor(Color.BLACK);
                        // Numbers are drawn in the color opposite to the stone: white on black,
                        // black on white.
                        canvas.drawText(String.valueOf(i + 1), this.history.stones.get(i).getX(),
                                this.history.stones.get(i).getY() + textYCenterOffset, this.paint);
                    }
                }
            }
        }

        // 光标：红圈加上当前一方的半透明棋子
        if ((this.cursor.getX() != 0) && (this.cursor.getY() != 0)) {
            this.paint.setColor(Color.RED);
            this.paint.setStrokeWidth(3);
            this.paint.setStyle(Style.STROKE);
            canvas.drawCircle(this.cursor.getX(), this.cursor.getY(), this.cursor.radius,this.paint);
            // Set after the red ring, so the ring is opaque and only the preview stone below is
            // translucent.
            this.paint.setAlpha(144);
            int left = this.cursor.getX() - this.cellSize / 2;
            // The preview rectangle is shifted down by one pixel compared with placed stones.
            int top = this.cursor.getY() - this.cellSize / 2 + 1;
            int right = this.cursor.getX() + this.cellSize / 2;
            int bottom = this.cursor.getY() + this.cellSize / 2 + 1;
            Rect dst = new Rect(left, top, right, bottom);

            Bitmap temp;
            final boolean isFirstPlayerTurn = this.activity.isPlayerTurn();

            final Player currentPlayer = isFirstPlayerTurn ? this.firstPlayer
                    : this.secondPlayer;
            if (currentPlayer.getColor() == 1) {

                temp = this.blackBitmap;
            } else {
                temp = this.whiteBitmap;
            }
            // Passing the paint applies its alpha of 144, so the preview stone shows as
            // half-transparent.
            canvas.drawBitmap(temp, null, dst, this.paint);
        }
    }

    /**
     * Draw a red marker on the last placed stone.
     *
     * @param canvas
     *      the chessboard canvas
     * @param paint
     *      the paint used for drawing the marker
     * @param stone
     *      the last placed stone where the marker will be drawn
     * @return always true
     */
    private Boolean drawMarker(Canvas canvas, Paint paint, Stone stone) {
        // Changes the shared paint's color and style, so callers reset the color before drawing
        // more text.
        paint.setColor(Color.RED);  // 1. 设置圆点颜色为红色
        paint.setAntiAlias(true);  // 启用抗锯齿，让圆点边缘更平滑
        paint.setStyle(Style.FILL);  // 设置为实心填充样式
        // 2. 绘制红色圆点（圆心为棋子中心，半径为格子边长的1/8）
        canvas.drawCircle(stone.getX(), stone.getY(), this.cellSize / 8, paint);
        return true;

    }

    /**
     * Show a dialog with the game result (win/lose/draw) and play a sound.
     *
     * @param resultText
     *      the text to display in the result dialog
     */
    private void showResultDialog(String resultText) {
        // music control ,if music is on ,playing sound,else no others.
        boolean isMusicEnabled = true;
        // Without an activity the sounds default to on.
        if (this.activity != null) {
            isMusicEnabled = this.activity.getSettings().musicOn;
        }
        if (isMusicEnabled) {
            // The sound follows the first player's result: 1 plays the win sound, -1 the lose
            // sound, anything else the draw sound.
            if (this.firstPlayer.getResult() == 1) {
                this.winSound.start();
            } else if (this.firstPlayer.getResult() == -1) {
                this.loseSound.start();
            } else {
                this.drawSound.start();
            }
        }
        // show the result UI component.
        AlertDialog alt = new AlertDialog.Builder(this.activity)
                .setTitle(getResources().getString(R.string.message_warning))
                .setMessage(resultText)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.ok_text,new OkClickListener(this)).create();
        // The result has to be acknowledged with OK; back presses and outside touches do not close
        // it.
        alt.setCancelable(false);
        alt.setCanceledOnTouchOutside(false);
        alt.show();
    }

    /**
     * Shows the dialog for the winning player.
     *
     * @param colorValue
     *      either 1 for the black player or 2 for the white player
     */
    public final void announceWin(int colorValue) {
        // Any color other than 1 shows the white-wins message.
        String winMessage = colorValue == 1 ? getResources().getString(R.string.message_win_black)
                : getResources().getString(R.string.message_win_white);
        showResultDialog(winMessage);
    }

    /**
     * Simple method to show a "GAME DRAW" alert dialog.
     */
    public final void announceDraw() {
        showResultDialog(getResources().getString(R.string.message_draw_game));
    }

    /**
     * Create the cells.<br>
     * 计算每个格点的屏幕坐标，标出星位，并创建光标
     */
    private void initGrid() {
        // Indexed as grid[row][col]: x grows with the column and y with the row; for example, col
        // 2 gives x = 36 + 2 * 72 = 180.
        this.grid = new Position[this.boardSize][];
        for (int row = 0; row < this.boardSize; row++) {
            this.grid[row] = new Position[this.boardSize];
            for (int col = 0; col < this.boardSize; col++) {
                int x = this.gridLeft + (col * this.cellSize);
                int y = this.gridTop + ((row) * this.cellSize);
                this.grid[row][col] = new Position(x, y, 0);
            }
        }
        //星位赋值
        for (int i = 0; i < this.starPoints.length; i++) {
            // A nonzero radius is what onDraw uses to pick out star points.
            this.grid[this.starPoints[i][0]][this.starPoints[i][1]].radius = this.starRadius;
        }
        // The cursor starts hidden at (0, 0), with a radius of half a cell.
        this.cursor = new Cursor(0, 0, this.cellSize / 2, Color.RED,this.cellSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Layout needs the measured size, so the board is set up here. Each size change rebuilds
        // the history and players, which clears the game.
        super.onSizeChanged(w, h, oldw, oldh);
        Log.v("attr", "sizechanged");
        if (this.activity != null) {
            GameSettings settings = this.activity.getSettings();
            this.setupBoard(settings.boardSize, 3);
        } else {
            // Without a game activity a 15-line board is used.
            this.setupBoard(15, 3);
        }
    }
}
