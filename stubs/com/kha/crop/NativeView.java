// Stand-in for the outside ad library's native ad slot (com.kha.crop.NativeView): an empty view
// that shows no ad.
package com.kha.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeView extends View {

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy() {
    }
}
