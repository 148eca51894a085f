/*
 * Shows a title-less dialog built from a layout stub. Its title reads the about menu string, a
 * space, then the installed package's version name, and its OK button closes it through
 * AboutDismissListener. The window width is set once, in the constructor, to 85% of the display
 * width.
 */
package com.valririo;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valririo.gobang.R;

public final class AboutDialog extends Dialog {
    private View dialogView;
    private TextView titleView;
    private Button okButton;

    public AboutDialog(Context context) {
        super(context);
        ViewStub stub = new ViewStub(context, R.layout.about_dialog);
        Window w = this.getWindow();
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(stub);
        // Inflating replaces the stub inside the content view, so the child lookups below go
        // through the returned view.
        this.dialogView = stub.inflate();
        this.titleView = (TextView) dialogView.findViewById(R.id.aboutTitle);
        this.okButton = (Button) dialogView.findViewById(R.id.okButton);
        try {
            PackageInfo info = this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0);
            this.titleView.setText(this.getContext().getResources().getString(R.string.menuAbout) + " " + info.versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            // On failure the title keeps whatever text the layout gives it.
            ex.printStackTrace();
        }

        this.okButton.setOnClickListener(new AboutDismissListener(this));

        // Set the width to 85% of the screen width and WRAP_CONTENT height.
        Window window = this.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a 1080-pixel-wide display gives 918 pixels, and the cast drops any fraction.
        params.width = (int) (screenSize.x * .85);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
