/*
 * Drives network login. startLogin builds a ChessClient, stores it in ClientHolder.client and
 * marks a login as running; the client then reports back through the ClientCallback methods, which
 * post their UI work to a handler made in onCreate. loggingIn and the three text fields feed
 * updateLoginButton, which reruns on every text change, on resume and after each outcome. A
 * successful login opens the play screen and closes this one, and the shared client stays in
 * ClientHolder.
 */
package com.valririo.network;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valririo.ClientHolder;
import com.valririo.gobang.R;
import com.valririo.network.client.ChessClient;
import com.valririo.network.client.ClientCallback;
import com.valririo.network.common.DeskInfo;
import com.valririo.network.common.Entity;

import java.util.HashMap;

/**
 * Login screen for one game type. It receives the shared client's callbacks and enables login only
 * when user, password and server are filled and no login is running, and guest login only when no
 * login is running.
 */
public class LoginActivity extends Activity implements ClientCallback, TextWatcher {
	/**
	 * Created in onCreate on the main thread, so posted runnables run there; toasts and button
	 * resets from client callbacks go through it.
	 */
	private Handler handler;

    EditText serverField;
    EditText userField;
    EditText passwordField;
    private CheckBox showPasswordBox;
    private Button loginButton;
    private Button registerButton;
    private Button guestButton;
    View backButton;

    /**
     * Set true when a ChessClient is created successfully; a failure, a disconnect or a login
     * result clears it.
     */
    boolean loggingIn;

    int gameType = 0;
    /**
     * Room name sent as the third login parameter, chosen from gameType in onCreate.
     */
    String gameRoom;

    /**
     * 创建客户端并开始登录
     */
    static void startLogin(LoginActivity activity, String[] params)
    {
    	try
    	{
    		// If the constructor throws, no client is stored, loggingIn is set false and the
    		// failure toast is shown.
    		ChessClient client = new ChessClient(activity.gameType, params, activity);
    		ClientHolder.client = client;
    		activity.loggingIn = true;
    		activity.updateLoginButton();
    	}
    	catch(Exception e)
    	{
    		ClientHolder.client = null;
    		activity.loggingIn = false;
    		e.printStackTrace();
    		activity.showMessage("fail to connect to server");
    	}
    }

    /**
     * 弹出消息
     * @param text
     */
    private void showMessage(CharSequence text) {
    	// Posting lets callbacks from any thread show the toast on the handler's thread.
    	this.handler.post(new LoginToastRunnable(this, text));
	}

    /**
     * 清除登录中状态（总是置为false）
     */
    static boolean clearLoggingIn(LoginActivity activity, boolean value)
    {
    	activity.loggingIn = false;
    	return false;
    }
    
    final void updateLoginButton()
    {
    	// The guest button starts a login too, so it is off while one runs.
    	this.guestButton.setEnabled(!this.loggingIn);
    	// Login needs all three fields non-empty; for example, user and server filled with an
    	// empty password leaves the button disabled.
    	if(!this.loggingIn)
    	{
    		boolean enable = true;
	    	enable = enable && (this.userField.getText().toString().isEmpty() == false);
	    	enable = enable && (this.passwordField.getText().toString().isEmpty() == false);
	    	enable = enable && (this.serverField.getText().toString().isEmpty() == false);
	    	this.loginButton.setEnabled(enable);
    	}
    	else
    	{
    		this.loginButton.setEnabled(false);
    	}
    }

	@Override
	public final void onConnectFailed() {
		this.showMessage("fail to connect to server");
		this.handler.post(new ConnectFailedRunnable(this));
	}
	
	@Override
	public final void onDisconnect() {
		this.handler.post(new ConnectionLostRunnable(this));
	}
	
	@Override
	public final void onDeskList(HashMap<Integer, DeskInfo> desks) {
	}

	@Override
	public final void onLoginResult(boolean result) {
		// The user name is saved whatever the result, so the field is filled next time.
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
		e.putString("pref_user", this.userField.getText().toString());
		e.apply();
		if(result)
    	{
    		this.showMessage("login successfully!");
    		//登录成功，打开游戏界面
    		Intent it = new Intent("com.valririo.network.PLAY");
	        it.addCategory(Intent.CATEGORY_DEFAULT);
	        it.setPackage(getApplication().getPackageName());
	        startActivity(it);
	        finish();
    	}
    	else
    	{
    		this.showMessage("login failure!");
    	}
		// Runs after a failure too, re-enabling back and the buttons.
		this.handler.post(new LoginFinishRunnable(this));
	}

	@Override
	public void afterTextChanged(Editable s) {
		//用户更改了账号/密码项，需要检查登录按钮状态
		this.updateLoginButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
										int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
									int count) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.network_login);
	    Intent idata = this.getIntent();
	    this.gameType = idata.getIntExtra("gameType", 0);
	    // Any type not matched below, including unexpected values, gets the Go room.
	    switch(this.gameType)
	    {
	    case Entity.TYPE_GOBANG:		//五子棋
	    	this.gameRoom = "GobangGameRoom";
	    	break;
	    case Entity.TYPE_CHINESE_CHESS:		//象棋
	    	this.gameRoom = "ChineseChessGameRoom";	
	    	break;
	    case Entity.TYPE_CHESS:		//国际象棋
	    	this.gameRoom = "InterChessGameRoom";
	    	break;
	    default:	//围棋
	    	this.gameRoom = "GoGameRoom";
	    	break;
	    }
	    this.handler = new Handler();
	    this.backButton = this.findViewById(R.id.back);
	    this.userField = (EditText) this.findViewById(R.id.user);
	    this.passwordField = (EditText) this.findViewById(R.id.password);
	    this.serverField = (EditText) this.findViewById(R.id.game_server);
	    
	    this.loginButton = (Button) this.findViewById(R.id.login);
	    this.registerButton = (Button) this.findViewById(R.id.register);
	    this.guestButton = (Button) this.findViewById(R.id.guest);
	    this.showPasswordBox = (CheckBox) this.findViewById(R.id.showPassword);
	    // Login starts disabled until updateLoginButton runs in onResume.
	    this.loginButton.setEnabled(false);
	    
	    this.backButton.setOnClickListener(new LoginBackListener(this));
		this.loginButton.setOnClickListener(new LoginButtonListener(this));
		this.registerButton.setOnClickListener(new RegisterNavigateListener(this));
		this.guestButton.setOnClickListener(new GuestLoginListener(this));
		this.showPasswordBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		this.userField.setText(pref.getString("pref_user", ""));
		// The server comes from pref_server, then from the gobang.server.host system property,
		// then from a built-in fallback host.
		this.serverField.setText(pref.getString("pref_server", System.getProperty("gobang.server.host", "203.0.113.10")));

		// Watchers are attached after the fields are filled, so restoring them fires no text
		// callbacks.
		this.userField.addTextChangedListener(this);
	    this.passwordField.addTextChangedListener(this);
	    this.serverField.addTextChangedListener(this);
	    this.loggingIn = false;
	}

	@Override
    public void onPause() {
        super.onPause();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		//将网络监听更改为自己
		if(ClientHolder.client != null)
			ClientHolder.client.setEventListener(this);
		// Recomputes both buttons, which covers the initially disabled login button and any login
		// state that changed while paused.
		this.updateLoginButton();
	}
}
