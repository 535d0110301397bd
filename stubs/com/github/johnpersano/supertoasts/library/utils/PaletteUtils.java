/*
 * Stand-in for SuperToasts' colour helper (not served): getSolidColor("F44336") turns the hex
 * digits into a colour int.
 */
package com.github.johnpersano.supertoasts.library.utils;

import android.graphics.Color;

public class PaletteUtils {

    public static int getSolidColor(String hex) {
        return Color.parseColor("#" + hex);
    }
}
