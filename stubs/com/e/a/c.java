/*
 * Stand-in for the dialog library (not served): an icon on a top colour, a title, a message and
 * one button in a vertical dialog. c(colorRes) sets the top colour, a(drawableRes) the icon,
 * g(color) the button colour, b(String) the title, a(String) the message, a(boolean) whether it
 * can be cancelled, a(textRes, listener) the button, and b() shows it.
 */
package com.e.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class c {

    public enum a {
        VERTICAL
    }

    private final Dialog dialog;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final Button button;

    public c(Context context, a orientation) {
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

    public c c(int colorRes) {
        icon.setBackgroundResource(colorRes);
        return this;
    }

    public c a(int drawableRes) {
        icon.setImageResource(drawableRes);
        return this;
    }

    public c g(int color) {
        button.setBackgroundColor(color);
        return this;
    }

    public c b(String text) {
        title.setText(text);
        return this;
    }

    public c a(String text) {
        message.setText(text);
        return this;
    }

    public c a(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public c a(int textRes, View.OnClickListener listener) {
        button.setText(textRes);
        button.setOnClickListener(listener);
        return this;
    }

    public void b() {
        dialog.show();
    }
}
