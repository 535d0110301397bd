/*
 * Stand-in for the message-bar library's colour helper (not served): a("F44336") turns the hex
 * digits into a colour int.
 */
package com.c.a.a.a.a;

import android.graphics.Color;

public class d {

    public static int a(String hex) {
        return Color.parseColor("#" + hex);
    }
}
