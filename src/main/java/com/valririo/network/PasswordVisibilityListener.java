/*
 * Switches the password field between visible and masked text by replacing its input type when the
 * show-password box changes.
 */
package com.valririo.network;

import android.text.InputType;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	private LoginActivity activity;
	
	PasswordVisibilityListener(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches keep TYPE_CLASS_TEXT; only the password variation changes.
        if(isChecked){
        	//显示明文密码
        	this.activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        else{
            //隐藏密码
        	this.activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
	}
}
