/*
 * Stand-in for LovelyDialog's LovelyStandardDialog (not served): an icon on a top colour, a title,
 * a message and one button in a vertical dialog. setTopColorRes sets the top colour, setIcon the
 * icon, setButtonsColor the button colour, setPositiveButton the button's text and listener, and
 * show() shows it.
 */
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LovelyStandardDialog {

    public enum ButtonLayout {
        VERTICAL
    }

    private final Dialog dialog;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final Button button;

    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        icon = new ImageView(context);
        title = new TextView(context);
        message = new TextView(context);
        button = new Button(context);
        button.setTextColor(Color.WHITE);
        layout.addView(icon);
        layout.addView(title);
        layout.addView(message);
        layout.addView(button);
        dialog.setContentView(layout);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        icon.setBackgroundResource(colorRes);
        return this;
    }

    public LovelyStandardDialog setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        return this;
    }

    public LovelyStandardDialog setButtonsColor(int color) {
        // This stub paints the button's background, whereas LovelyDialog's setButtonsColor colours
        // the buttons' text.
        button.setBackgroundColor(color);
        return this;
    }

    public LovelyStandardDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public LovelyStandardDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public LovelyStandardDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        button.setText(textRes);
        button.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
