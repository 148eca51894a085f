/*
 * Registration screen. updateSubmitState validates the form on every text change and on resume.
 * submitRegistration sends the fields to the NetworkClient singleton with this activity as
 * callback, and onRegResult turns the server's result into a toast. busy is set while a request is
 * out and keeps submit disabled; it is cleared on a local send failure and on every result. Toasts
 * and the button recheck go through a handler made in onCreate.
 */
package com.valririo.network;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valririo.gobang.R;
import com.valririo.network.client.NetworkClient;
import com.valririo.network.client.RegCallback;
import com.valririo.network.common.RegData;

public class RegisterActivity extends Activity implements RegCallback, TextWatcher {
	private Handler handler;
	
	private View backButton;
	private Button submitButton;
	private TextView errorView;

	EditText userField;
	EditText passwordField;
	private EditText confirmField;
	EditText nickField;
	EditText emailField;

	/**
	 * While true, the submit button stays disabled and no error is shown.
	 */
	boolean busy;
	
	NetworkClient client;
	
	private void updateSubmitState()
    {
    	if(!this.busy)
    	{
    		//显示错误信息
	    	int showError = -1;
	    	// Checks run in order and the first failure wins. For example, password abc with
	    	// confirm abc shows the less-than-6 error, and an empty password is reported as empty,
	    	// not as too short.
	    	if(this.userField.getText().toString().isEmpty())
	    	{
	    		showError = R.string.error_username_empty;
	    	}
	    	
	    	if(showError < 0)
	    	{
	    		if(this.passwordField.getText().toString().isEmpty())
	    		{
	    			showError = R.string.error_password_empty;
	    		}
	    	}
	    	if(showError < 0)
	    	{
	    		if(this.passwordField.getText().toString().length() < 6)
	    		{
	    			showError = R.string.error_password_less_than_6;
	    		}
	    	}
	    	if(showError < 0)
	    	{
	    		if(this.confirmField.getText().toString().isEmpty())
	    		{
	    			showError = R.string.error_password_confirm;
	    		}
	    	}
	    	if(showError < 0)
	    	{
	    		// A confirmation mismatch reuses the empty-confirmation message. Nick name and
	    		// email are not checked here.
	    		if(this.passwordField.getText().toString().equals(this.confirmField.getText().toString()) == false)
	    		{
	    			showError = R.string.error_password_confirm;
	    		}
	    	}
	    	
	    	// Resource ids are positive, so showError > 0 means an error was found, while -1 means
	    	// the form passes.
	    	this.submitButton.setEnabled(showError < 0);
	    	if(showError > 0)
	    	{
	    		this.errorView.setText(showError);
	    	}
	    	else
	    	{
	    		this.errorView.setText("");
	    	}
    	}
    	else
    	{
    		this.submitButton.setEnabled(false);
    		this.errorView.setText("");
    	}
    }
	
	/**
	 * 提交注册信息
	 */
	static void submitRegistration(RegisterActivity activity)
	{
		//设置状态
		activity.busy = true;
		// Disables submit before the request is sent, so a second tap cannot send it again.
		activity.updateSubmitState();
		//转交服务器处理
		activity.client = NetworkClient.getInstance();
		RegData.UserInfo info = new RegData.UserInfo(activity.userField.getText().toString(),
				activity.passwordField.getText().toString(),
				activity.nickField.getText().toString(),
				activity.emailField.getText().toString());
		// A false return means the request was not sent; busy is cleared and the unknown-failure
		// toast is shown.
		if(activity.client.register(info, activity) == false)
		{
			activity.busy = false;
			activity.showMessage(activity.getResources().getString(R.string.reg_fail_unknown));
		}
	}
	
	/**
     * 弹出消息
     * @param text
     */
    private void showMessage(CharSequence text) {
    	// Posting lets onRegResult, from whatever thread calls it, show the toast through the
    	// handler.
    	this.handler.post(new RegisterToastRunnable(this, text));
	}
    
	@Override
	public final void onRegResult(int result) {
		int resId;
		// Unrecognised results map to the unknown-failure message.
		switch(result)
		{
		case RegData.RESULT_SUCCESS:		//注册成功
			resId = R.string.reg_success;
			break;
		case RegData.RESULT_ERROR_USER_EXISTS:		//用户已经存在，不能注册
			resId = R.string.reg_fail_user_exists;
			break;
		case RegData.RESULT_ERROR_NO_CONNECT:		//未连接服务器
			resId = R.string.reg_fail_no_connect;
			break;
		default:	//未知错误
			resId = R.string.reg_fail_unknown;
			break;
		}
		// busy is cleared for every result, and the button rechecked on the main thread; only
		// result 0 closes the screen.
		this.busy = false;
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				updateSubmitState();
			}
		});
		String msg = this.getResources().getString(resId);
		this.showMessage(msg);
		if(result == RegData.RESULT_SUCCESS)
		{
			this.finish();
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		//用户更改了注册项，需要自动提示用户错误信息，或检查提交按钮状态
		this.updateSubmitState();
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
	    setContentView(R.layout.network_account_register);
	    this.handler = new Handler();
	    this.backButton = this.findViewById(R.id.back);
	    this.userField = (EditText) this.findViewById(R.id.user);
	    this.passwordField = (EditText) this.findViewById(R.id.password);
	    this.confirmField = (EditText) this.findViewById(R.id.passwordConfirm);
	    this.nickField = (EditText) this.findViewById(R.id.nickName);
	    this.emailField = (EditText) this.findViewById(R.id.email);
	    this.submitButton = (Button) this.findViewById(R.id.register);
	    this.errorView = (TextView) this.findViewById(R.id.error_msg);
	    // Submit starts disabled, and onResume runs the first validation.
	    this.submitButton.setEnabled(false);
	    this.backButton.setOnClickListener(new RegisterBackListener(this));
	    this.submitButton.setOnClickListener(new RegisterSubmitListener(this));
	    // All five fields have watchers, so any edit revalidates.
	    this.userField.addTextChangedListener(this);
	    this.passwordField.addTextChangedListener(this);
	    this.confirmField.addTextChangedListener(this);
	    this.nickField.addTextChangedListener(this);
	    this.emailField.addTextChangedListener(this);
	    this.busy = false;
	}

	@Override
    public void onPause() {
        super.onPause();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Revalidates on return, so the button and the error match the current fields.
		this.updateSubmitState();
	}
}
