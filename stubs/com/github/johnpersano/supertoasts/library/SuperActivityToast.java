/*
 * Stand-in for SuperToasts' SuperActivityToast (not served): create(activity) gives a builder;
 * setText is the message, setDuration the duration in ms, setColor the background colour,
 * setFrame and setAnimations are kept as given; show() shows the message as a bar over the bottom
 * of the activity for the duration.
 */
package com.github.johnpersano.supertoasts.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperActivityToast {

    private final Activity activity;
    private String message;
    private int duration;
    private int background;
    private int frame;
    private int animations;

    private SuperActivityToast(Activity activity) {
        this.activity = activity;
    }

    public static SuperActivityToast create(Activity activity) {
        return new SuperActivityToast(activity);
    }

    public SuperActivityToast setText(String message) {
        this.message = message;
        return this;
    }

    public SuperActivityToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public SuperActivityToast setColor(int background) {
        this.background = background;
        return this;
    }

    public SuperActivityToast setFrame(int frame) {
        this.frame = frame;
        return this;
    }

    /**
     * show never reads frame or animations, which are only stored. SuperToasts, by contrast, draws
     * the chosen frame and animates the toast in and out.
     */
    public SuperActivityToast setAnimations(int animations) {
        this.animations = animations;
        return this;
    }

    public void show() {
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
