/*
 * Each MyText builds its own Typeface from the fonts/Geosans.ttf asset, and only the constructor
 * that layout inflation calls exists.
 */
package com.ixnobex.connect.dots.game.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font.
 */
public class MyText extends TextView {

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Geosans.ttf"));
    }
}
