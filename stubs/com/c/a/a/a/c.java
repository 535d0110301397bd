/*
 * Stand-in for the message-bar library (not served): a(activity) gives a builder; a(String) is the
 * message, a(int) the duration in ms, b(int) the background colour, c(int) and d(int) are kept as
 * given; n() shows the message as a bar over the bottom of the activity for the duration.
 */
package com.c.a.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class c {

    private final Activity activity;
    private String message;
    private int duration;
    private int background;
    private int c;
    private int d;

    private c(Activity activity) {
        this.activity = activity;
    }

    public static c a(Activity activity) {
        return new c(activity);
    }

    public c a(String message) {
        this.message = message;
        return this;
    }

    public c a(int duration) {
        this.duration = duration;
        return this;
    }

    public c b(int background) {
        this.background = background;
        return this;
    }

    public c c(int c) {
        this.c = c;
        return this;
    }

    public c d(int d) {
        this.d = d;
        return this;
    }

    public void n() {
        final TextView bar = new TextView(activity);
        bar.setText(message);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(background);
        bar.setPadding(32, 32, 32, 32);
        activity.addContentView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
        }, duration);
    }
}
