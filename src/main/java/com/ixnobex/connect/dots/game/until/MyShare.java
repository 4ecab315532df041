package com.ixnobex.connect.dots.game.until;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's progress, kept across starts: the level number (stored as "lever") and the step
 * index reached inside it.
 */
public class MyShare {

    private SharedPreferences preferences;

    public MyShare(Context context) {
        preferences = context.getSharedPreferences("MyShare", Context.MODE_PRIVATE);
    }

    public int getLevel() {
        return preferences.getInt("lever", 0);
    }

    public void putLevel(int level) {
        preferences.edit().putInt("lever", level).apply();
    }

    /**
     * 2 when nothing is stored: the first dot counts as reached.
     */
    public int getStep() {
        return preferences.getInt("step", 2);
    }

    public void putStep(int step) {
        preferences.edit().putInt("step", step).apply();
    }
}
