/*
 * Animates the app name appearing letter by letter in random order, then shows it with a layered
 * glow. init shuffles the character indices and schedules runnable one second later. Each run
 * reveals one more index and rebuilds shownText from all revealed indices in their original order,
 * so letters appear in place. After the last letter it waits another second and then calls
 * DoneResult.onDone. setText cancels the animation and shows the given text at once.
 */
package com.ixnobex.connect.dots.game.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.ixnobex.connect.dots.game.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ViewLogo extends View {

    private Paint pWhite, pShadow1, pShadow2, pShadow3;
    private int color[];
    /**
     * Reused in onDraw, first for the clip bounds and then for the text bounds.
     */
    private Rect r = new Rect();
    /**
     * text is the full string used for measuring; shownText is what is actually drawn.
     */
    private String text, shownText = "";
    private Handler handler;

    /**
     * Number of letters revealed so far, which also indexes the next shuffled position.
     */
    private int count;
    private ArrayList<Integer> arr;
    private DoneResult doneResult;

    public interface DoneResult {
        void onDone();
    }

    public void setDoneResult(DoneResult doneResult) {
        this.doneResult = doneResult;
    }

    public ViewLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new Handler();
        color = new int[]{Color.parseColor("#ff01fa"), Color.parseColor("#ff1f1a"), Color.parseColor("#ff8702")};
        pWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        pWhite.setTextSize(getResources().getDimension(R.dimen.text_size));
        pWhite.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Geosans.ttf"));
        pWhite.setColor(Color.WHITE);

        pShadow1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        pShadow1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Geosans.ttf"));
        pShadow1.setShadowLayer(20, 0, 0, color[2]);
        pShadow1.setTextSize(getResources().getDimension(R.dimen.text_size));

        pShadow2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        pShadow2.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Geosans.ttf"));
        pShadow2.setShadowLayer(23, 0, 0, color[2]);
        pShadow2.setTextSize(getResources().getDimension(R.dimen.text_size));

        pShadow3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        pShadow3.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Geosans.ttf"));
        pShadow3.setShadowLayer(25, 0, 0, color[2]);
        pShadow3.setTextSize(getResources().getDimension(R.dimen.text_size));

        // Posted before text and arr are set below, which works because the first run comes a
        // second later.
        handler.postDelayed(runnable, 1000);

        text = getResources().getString(R.string.app_name);

        arr = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            arr.add(i);
        }
        Collections.shuffle(arr);
        count = 0;
    }

    public void setText(String text) {
        this.text = text;
        shownText = text;
        invalidate();
        // Removing the runnable also cancels the pending onDone call, so doneResult is never
        // notified after setText.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float p[] = {0.4f, 0.7f, 1};
        // Only pShadow1 gets the horizontal gradient; the other two paints keep their own
        // settings.
        pShadow1.setShader(new LinearGradient(0, 0, getWidth(), 0, color, p, Shader.TileMode.CLAMP));

        canvas.getClipBounds(r);
        int cHeight = r.height();
        int cWidth = r.width();
        pShadow1.setTextAlign(Paint.Align.LEFT);
        // The full text is measured rather than shownText, so the partly revealed word stays where
        // the finished word will be; the offsets use the bounds' left and bottom to center the
        // glyphs.
        pShadow1.getTextBounds(text, 0, text.length(), r);
        float x = cWidth / 2f - r.width() / 2f - r.left;
        float y = cHeight / 2f + r.height() / 2f - r.bottom;

        // Repeating the same draw stacks the shadow for a stronger glow.
        canvas.drawText(shownText, x, y, pShadow1);
        canvas.drawText(shownText, x, y, pShadow1);
        canvas.drawText(shownText, x, y, pShadow1);

        canvas.drawText(shownText, x, y, pShadow2);
        canvas.drawText(shownText, x, y, pShadow2);

        canvas.drawText(shownText, x, y, pShadow3);
        canvas.drawText(shownText, x, y, pShadow3);

        canvas.drawText(shownText, x, y, pWhite);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (count < arr.size()) {
                ArrayList<Integer> arrT = new ArrayList<>();
                // The first count + 1 shuffled indices are sorted ascending; with text "DOTS"
                // shuffled to 2, 0, 3, 1 and count 1, indices 0 and 2 give "DT".
                for (int i = 0; i < count + 1; i++) {
                    arrT.add(arr.get(i));
                }
                Collections.sort(arrT, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1 - o2;
                    }
                });
                StringBuilder s = new StringBuilder();
                for (int i : arrT) {
                    s.append(text.substring(i, i + 1));
                }

                shownText = s.toString();
                count++;
                invalidate();
                // Letters appear every 150 ms; after the last one the 1000 ms pause ends in a run
                // that takes the else branch and calls onDone.
                if (count == arr.size()) {
                    handler.postDelayed(this, 1000);
                } else {
                    handler.postDelayed(this, 150);
                }
            } else {
                if (doneResult != null) doneResult.onDone();
            }
        }
    };
}
