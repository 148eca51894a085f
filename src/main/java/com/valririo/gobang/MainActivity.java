/*
 * Shows the main menu and keeps the link to a Bluetooth board. On start it rescans for the board
 * name cached in preferences; the connect button opens BTBoardConnectActivity as request 5, and
 * onActivityResult or onResume wrap the service and device that screen leaves in its static fields
 * into a MessageFactory held in boardInterface. A disconnect reported to onDeviceStateChanged
 * clears that link, and onDestroy saves the device name, disconnects and unbinds. The static
 * helpers map cells of a 13 or 15 board onto the board's 19x19 grid and send the board's outline.
 */
package com.valririo.gobang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belralor.util.DeviceCallback;
import com.belralor.util.MessageFactory;
import com.belralor.ublservice.UBLService;
import com.valririo.AboutDialog;
import com.valririo.FeedbackDialog;
import com.valririo.SlideHolder;
import com.valririo.gobang.game.AIGameScreenActivity;
import com.valririo.mqtt.ChessMqttClient;
import com.valririo.update.UpdateManager;
import com.valririo.widget.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
    Button connectButton;
    private ListView optionMenuList;
    SlideHolder slideHolder;
    private GifView gifView;
    private static MainActivity instance = null;
    public UBLService btService = null;
    BluetoothDeviceInfo btDevice = null;
    /**
     * Link to the connected board, rebuilt in onActivityResult or onResume from
     * BTBoardConnectActivity's service and device; null means no board, and drawBoardBorder then
     * sends nothing.
     */
    public static MessageFactory boardInterface = null;
    public static DataReceiver pendingResult = null;
    public Handler reconnectHandler = null;
    /**
     * 10 at start, 21 while onCreate's rescan for the cached board runs, 0 after a disconnect;
     * onResume shows the please-connect text only at 0.
     */
    public static int reconnectState = 10;
    public static int resultCode = 0;
    private Handler uiHandler = new Handler();
    /**
     * Checks the connection 1 s after onCreate starts a rescan; the connect button cancels it.
     */
    private Runnable reconnectRunnable = new ConnectStatusChecker(this);
    /**
     * Back presses within the current 2 s window; see onKeyDown.
     */
    int backPressCount = 0;
    /**
     * Receives board events; it is set as the callback on every MessageFactory made here.
     */
    final DeviceCallback boardListener = new BtEventCallback(this);

    // Marks the outline of a size x size board on the 19x19 grid; index 0 is a flag, cells start at index 1.
    public static void drawBoardBorder(boolean firstIsSelf, int size) {
        int[] board = new int[362];
        if (boardInterface != null) {
            // For size 15 the margin is 2 and the board fills rows and columns 2 to 16, so the
            // border runs along 1 and 17; for size 13 the margin is 3 and the border runs along 2
            // and 16.
            int margin = (19 - size) / 2;
            int boardStartOffset = margin - 1;
            int boardEndOffset = size + margin;
            for (int i = 1; i < 362; i++) {
                board[i] = 0;
            }
            // Cell (row, col) is index row*19 + col + 1; for size 15 the top edge starts at (1,1),
            // index 21, and covers size+2 cells to (1,17), corners included.
            int topIndex = (boardStartOffset * 19) + boardStartOffset + 1;
            for (int i = 0; i < size + 2; i++) {
                board[topIndex] = 1;
                topIndex++;
            }
            int bottomIndex = (boardEndOffset * 19) + boardStartOffset + 1;
            for (int i = 0; i < size + 2; i++) {
                board[bottomIndex] = 1;
                bottomIndex++;
            }
            int leftIndex = (boardStartOffset * 19) + boardStartOffset + 1;
            // The side loops step down a row before writing, so they cover only the size rows
            // between the corners, rows 2 to 16 for size 15.
            for (int i = 0; i < size; i++) {
                leftIndex += 19;
                board[leftIndex] = 1;
            }
            int rightIndex = (boardStartOffset * 19) + boardEndOffset + 1;
            for (int i = 0; i < size; i++) {
                rightIndex += 19;
                board[rightIndex] = 1;
            }
            // Index 0 carries the firstIsSelf flag as 2 or 1.
            if (firstIsSelf) {
                board[0] = 2;
            } else {
                board[0] = 1;
            }
            boardInterface.sendBoardBytes(board);
        }
    }

    /**
     * Maps a board cell onto the 19x19 grid, centering the board and flipping y so board row 0
     * lands on grid row 18 - margin; for size 15, (0,0) gives (2,16) and (14,14) gives (16,2).
     * Only sizes 13 and 15 are mapped; other sizes, and x or y at or beyond size, give null.
     */
    public static int[] boardToScreenPoint(int x, int y, int size) {
        if (x >= size || y >= size) {
            Log.e("MainActivity", "out of board size:" + size + "x:" + x + " y:" + y);
            return null;
        }
        int[] screenPoint = new int[2];
        int margin = (19 - size) / 2;
        if (size == 15 || size == 13) {
            screenPoint[0] = x + margin;
            screenPoint[1] = 18 - (margin + y);
            return screenPoint;
        }
        Log.e("MainActivity", "not support size:" + size);
        return null;
    }

    // Sends the frame around a size x size board as point lists on the 19x19 grid.
    public static void drawBoardFrame(int size) {
        // Room for 4*size+4 points: two edges of size+2 cells and two of size cells.
        int[] x = new int[(size << 2) + 4];
        int[] y = new int[(size << 2) + 4];
        int[] style = new int[(size << 2) + 4];
        int margin = (19 - size) / 2;
        int boardStartOffset = margin - 1;
        int boardEndOffset = size + margin;
        // The first 2*size+4 slots interleave the top edge (even slots) and the bottom edge (odd
        // slots); for size 15, x runs from 1 to 17 at y 1 and at y 17.
        for (int i = 0; i < size + 2; i++) {
            x[i * 2] = boardStartOffset + i;
            y[i * 2] = boardStartOffset;
            style[i * 2] = 1;
            x[(i * 2) + 1] = boardStartOffset + i;
            y[(i * 2) + 1] = boardEndOffset;
            style[(i * 2) + 1] = 1;
        }
        // The left edge fills the next size slots and the right edge the last size slots, covering
        // the rows between the corners, 2 to 16 for size 15.
        int leftIndex = (size << 1) + 4;
        for (int i = 0; i < size; i++) {
            x[leftIndex] = boardStartOffset;
            y[leftIndex] = boardStartOffset + i + 1;
            style[leftIndex] = 1;
            leftIndex++;
        }
        int rightIndex = (size << 1) + size + 4;
        for (int i = 0; i < size; i++) {
            x[rightIndex] = boardEndOffset;
            y[rightIndex] = boardStartOffset + i + 1;
            style[rightIndex] = 1;
            rightIndex++;
        }
        boardInterface.sendPositionList(x, y, style, 6);
    }

    /**
     * Maps a 19x19 grid point back to a board cell by subtracting the margin; for size 13 the
     * margin is 3, grid values 3 to 15 are accepted on each axis, and (3,15) gives (0,12).
     */
    public static int[] screenToBoardPoint(int x, int y, int size) {
        if (y >= 19 || y >= 19) {
            Log.e("MainActivity", "out of board size:" + size + "x:" + x + " y:" + y);
            return null;
        }
        int[] boardPoint = new int[2];
        int margin = (19 - size) / 2;
        if (size == 15 || size == 13) {
            if (x < margin || x > 18 - margin || y < margin || y > 18 - margin) {
                Log.e("MainActivity", "out of board size:" + size + "x:" + x + " y:" + y);
                return null;
            }
            boardPoint[0] = x - margin;
            boardPoint[1] = y - margin;
            return boardPoint;
        }
        Log.e("MainActivity", "not support size:" + size);
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateManager.checkForUpdate(this, "gobang");
        new ChessMqttClient(this, "gobang");
        setContentView(R.layout.mainmenu);
        instance = this;
        this.connectButton = (Button) findViewById(R.id.btn_connect_bt);
        this.connectButton.setOnClickListener(this);
        this.connectButton.setOnTouchListener(this);
        this.slideHolder = (SlideHolder) findViewById(R.id.slideHolder);
        this.slideHolder.switchSide(-1);
        bindClickableView(R.id.btn_local_play);
        this.gifView = (GifView) bindClickableView(R.id.webpage);
        bindClickableView(R.id.btn_network_play);
        // The name saved by onDestroy after the last connected session; when present, the board is
        // searched for again at start.
        SharedPreferences deviceCache = getSharedPreferences("btDeviceName", MODE_PRIVATE);
        String cacheName = deviceCache.getString("name", "");
        Log.e("getDeviceName:", cacheName);
        if (cacheName == null || cacheName.equals("")) {
            this.connectButton.setText(R.string.bt_state_please_connect);
        } else if (BTBoardConnectActivity.startScan(instance, cacheName) < 0) {
            this.connectButton.setText(R.string.bt_state_please_connect);
        } else {
            this.connectButton.setText(R.string.bt_state_connecting);
            // The check runs 1 s later, and reconnectState 21 keeps onResume from overwriting the
            // connecting text.
            this.reconnectHandler = new Handler();
            this.reconnectHandler.postDelayed(this.reconnectRunnable, 1000L);
            reconnectState = 21;
        }
        findViewById(R.id.toggleSlide).setOnClickListener(new ConnectButtonClickListener(this));
        pendingResult = null;
        this.optionMenuList = (ListView) findViewById(R.id.optionMenu);
        this.optionMenuList.setOnItemClickListener(this);
        // Six entries at positions 0 to 5; onItemClick acts only on positions 2 to 5.
        List<Map<String, ?>> listItems = new ArrayList<>();
        Resources res = getResources();
        Map<String, Object> broadcastItem = new HashMap<>();
        broadcastItem.put("icon", R.drawable.ic_action_news);
        broadcastItem.put("name", res.getString(R.string.menuBroadcast));
        listItems.add(broadcastItem);
        Map<String, Object> helpItem = new HashMap<>();
        helpItem.put("icon", R.drawable.ic_action_help);
        helpItem.put("name", res.getString(R.string.menuHelp));
        listItems.add(helpItem);
        Map<String, Object> feedbackItem = new HashMap<>();
        feedbackItem.put("icon", R.drawable.ic_action_feed);
        feedbackItem.put("name", res.getString(R.string.menuFeedback));
        listItems.add(feedbackItem);
        Map<String, Object> updateItem = new HashMap<>();
        updateItem.put("icon", R.drawable.ic_action_dropbox);
        updateItem.put("name", res.getString(R.string.menuCheckUpdate));
        // If the package can't be found, the update entry just lacks its version line.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            updateItem.put("info", res.getString(R.string.currentVersion) + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        listItems.add(updateItem);
        Map<String, Object> shareItem = new HashMap<>();
        shareItem.put("icon", R.drawable.ic_action_share);
        shareItem.put("name", res.getString(R.string.menuShare));
        listItems.add(shareItem);
        Map<String, Object> aboutItem = new HashMap<>();
        aboutItem.put("icon", R.drawable.ic_action_info);
        aboutItem.put("name", res.getString(R.string.menuAbout));
        listItems.add(aboutItem);
        this.optionMenuList.setAdapter(new OptionListAdapter(this, this, listItems, R.layout.option_list_item, new String[]{"icon", "name", "info"}, new int[]{R.id.icon, R.id.name, R.id.info}));
        SharedPreferences myPrefs = getPreferences(MODE_PRIVATE);
        // The key defaults to true when absent, so a fresh install sees the dialog.
        if (myPrefs.getBoolean("first_time_run", true)) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.first_time_run).setPositiveButton(R.string.okButtonText, new FirstRunDialogListener(this, myPrefs)).create();
            dialog.show();
        }
    }

    /**
     * State 2 is only logged as connected; state 0 tears down the board link; any other value is
     * ignored.
     */
    protected final void onDeviceStateChanged(int newState) {
        Log.e("MainActivity", "hhjk: deviceConnectStateChange:" + newState);
        if (newState == 2) {
            Log.e("MainActivity", "hhjk: STATE_CONNECTED:" + newState);
        } else if (newState == 0) {
            Log.e("MainActivity", "hhjk: STATE_DISCONNECTED:" + newState);
            if (boardInterface != null) {
                boardInterface.release();
            }
            // onResume rebuilds the link whenever it finds both a service and a selected device,
            // so clearing the selection stops it from wrapping the lost device again.
            BTBoardConnectActivity.clearSelectedDevice(null);
            boardInterface = null;
            this.btService = null;
            this.btDevice = null;
            reconnectState = 0;
            Log.e("MainActivity", "hhjk: STATE_DISCONNECTED 2:" + newState);
            this.connectButton.setText(R.string.bt_state_disconnected);
            this.connectButton.setBackgroundResource(R.drawable.bt_button);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5 is the scan screen opened from onClick.
        pendingResult = null;
        switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK) {
                    // The returned name is only logged; the connection is taken from
                    // BTBoardConnectActivity's static fields instead.
                    String btName = data.getStringExtra("BtBoardName");
                    Log.e("MainActivity", "get name:" + btName);
                }
                this.btService = BTBoardConnectActivity.getService();
                this.btDevice = BTBoardConnectActivity.getSelectedDevice();
                // Both a service and a selected device are needed; the board then starts with all
                // lights off.
                if (this.btService != null && this.btDevice != null) {
                    boardInterface = new MessageFactory(this.btService, this.btDevice.address);
                    boardInterface.setCallback(this.boardListener);
                    Log.e("MainActivity", "BtBoardInterface!");
                    if (boardInterface != null) {
                        boardInterface.sendAllLightOff();
                    }
                    this.connectButton.setText(R.string.bt_state_connected);
                    this.connectButton.setBackgroundResource(R.drawable.bt_button_connected);
                    break;
                } else {
                    this.connectButton.setText(R.string.bt_state_disconnected);
                    this.connectButton.setBackgroundResource(R.drawable.bt_button);
                    break;
                }
            // Any other request code shows the disconnected look.
            default:
                this.connectButton.setText(R.string.bt_state_disconnected);
                this.connectButton.setBackgroundResource(R.drawable.bt_button);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            Intent intent = new Intent();
            if (v.getId() == R.id.webpage) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.about_webpage_content))));
            } else if (v.getId() == R.id.btn_connect_bt) {
                // Cancels the start-up reconnect check before the scan screen takes over the scan.
                if (this.reconnectHandler != null) {
                    this.reconnectHandler.removeCallbacks(this.reconnectRunnable);
                }
                BTBoardConnectActivity.bindAndRegister(instance);
                intent.setClass(this, BTBoardConnectActivity.class);
                Log.e("MainActivity", "onClick.");
                startActivityForResult(intent, 5);
                Log.e("MainActivity", "startActivityForResult.");
            } else if (v.getId() == R.id.btn_network_play) {
                intent.setClass(this, com.valririo.network.LoginActivity.class);
                intent.putExtra("gameType", com.valririo.network.common.Entity.TYPE_GOBANG);
                startActivity(intent);
            } else if (v.getId() != R.id.btn_network_play) {
                if (boardInterface != null) {
                    // The serial is set before the challenge, and only when a board is connected.
                    MessageFactory.processSerial(5);
                    boardInterface.sendScBytes();
                }
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClass(this, AIGameScreenActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        pendingResult = null;
        // The name is saved only when connected, so the next onCreate rescans for this board.
        if (this.btService != null && this.btDevice != null) {
            if (boardInterface != null) {
                boardInterface.sendAllLightOff();
            }
            String name = this.btDevice.name;
            SharedPreferences nameShare = getSharedPreferences("btDeviceName", MODE_PRIVATE);
            Log.e("setDeviceName:", name);
            SharedPreferences.Editor nameEdit = nameShare.edit();
            nameEdit.putString("name", name);
            nameEdit.commit();
            this.btService.disconnect();
        }
        // Runs in every case, so the binding and all scan state are released even without a
        // connection.
        BTBoardConnectActivity.stopScanAndUnbind(this);
        this.btService = null;
        boardInterface = null;
        this.btDevice = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 0 and 1, the news and help entries, have no action here.
        switch (position) {
            case 2:
                new FeedbackDialog(this).show();
                break;
            case 3:
                UpdateManager.checkForUpdate(this, "gobang", new UpToDateToastListener(this));
                break;
            case 4:
                Resources res = getResources();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/vnd.android");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.share_info));
                intent.putExtra(Intent.EXTRA_STREAM, res.getString(R.string.about_webpage_content));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, res.getString(R.string.menuShare)));
                break;
            case 5:
                new AboutDialog(this).show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The first Back press shows a hint and posts ResetStateRunnable, which clears
            // the count 2 s later; a second press within that time finishes. Returning true stops the default Back handling.
            case KeyEvent.KEYCODE_BACK:
                this.backPressCount++;
                if (this.backPressCount > 1) {
                    finish();
                    break;
                } else {
                    Toast.makeText(this, R.string.click_again_exit, Toast.LENGTH_SHORT).show();
                    this.uiHandler.postDelayed(new ResetStateRunnable(this), 2000L);
                    break;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The gif is paused while off screen and resumed in onResume.
        this.gifView.pause();
    }

    @Override
    public void onResume() {
        pendingResult = null;
        // Picks up a connection made in the scan screen when onActivityResult has not already
        // wrapped it.
        if (this.btService == null || this.btDevice == null) {
            this.btService = BTBoardConnectActivity.getService();
            this.btDevice = BTBoardConnectActivity.getSelectedDevice();
            if (this.btService != null && this.btDevice != null) {
                boardInterface = new MessageFactory(this.btService, this.btDevice.address);
                boardInterface.setCallback(this.boardListener);
                boardInterface.sendAllLightOff();
            }
        }
        // Without a link the text changes only when reconnectState is 0, so the connecting text
        // set by onCreate stays during the start-up rescan.
        if (boardInterface == null) {
            if (reconnectState == 0) {
                this.connectButton.setText(R.string.bt_state_please_connect);
            }
            this.connectButton.setBackgroundResource(R.drawable.bt_button);
        } else {
            this.connectButton.setText(R.string.bt_state_connected);
            this.connectButton.setBackgroundResource(R.drawable.bt_button_connected);
        }
        super.onResume();
        this.gifView.resume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and scroll show the pressed look; up and cancel restore it,
        // with the connected look only when service, board link and device are all set.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_SCROLL:
                if (v.getId() == R.id.btn_connect_bt) {
                    v.setBackgroundResource(R.drawable.bt_button_press);
                    break;
                } else {
                    v.setBackgroundResource(R.drawable.button_bg_press);
                    break;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v.getId() == R.id.btn_connect_bt) {
                    if (this.btService != null && boardInterface != null && this.btDevice != null) {
                        v.setBackgroundResource(R.drawable.bt_button_connected);
                        break;
                    } else {
                        v.setBackgroundResource(R.drawable.bt_button);
                        break;
                    }
                } else {
                    v.setBackgroundResource(R.drawable.button_bg);
                    break;
                }
        }
        // Returning false leaves the event unconsumed, so the click listener still runs.
        return false;
    }

    /**
     * Wires the view to this activity for clicks and press looks and returns it, or null when the
     * id isn't in the layout.
     */
    private View bindClickableView(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
            view.setOnTouchListener(this);
        }
        return view;
    }
}
