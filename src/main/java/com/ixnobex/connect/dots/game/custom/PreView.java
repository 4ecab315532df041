/*
 * Renders a scaled thumbnail of a puzzle figure. setData joins each item's coordinate pairs into
 * one path, scaled to the width of a list cell, and both onDraw and getBitmap paint that path with
 * layered colored glows under a white stroke. The glow colors come from a palette picked once, at
 * construction.
 */
package com.ixnobex.connect.dots.game.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ixnobex.connect.dots.game.R;
import com.ixnobex.connect.dots.game.item.MyItemCon;
import com.ixnobex.connect.dots.game.until.Until;

import java.util.ArrayList;

public class PreView extends View {

    private Paint pWhite, pShadow1, pShadow2;
    private Path linePath;
    private int color[];
    private int width;

    public PreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePath = new Path();
        color = Until.randomColor();

        pWhite = initPaint(5, 0, false);
        pShadow1 = initPaint(6, 8, true);
        pShadow2 = initPaint(6, 11, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!linePath.isEmpty()) {
            setColorPaint();
            // Each glow layer is drawn twice so the shadows stack brighter before the white core
            // goes on top.
            canvas.drawPath(linePath, pShadow2);
            canvas.drawPath(linePath, pShadow2);
            canvas.drawPath(linePath, pShadow1);
            canvas.drawPath(linePath, pShadow1);
            canvas.drawPath(linePath, pWhite);
        }
    }

    /**
     * The list cell width is the screen width minus six paddings, and the source is taken as 2 ×
     * width wide: a 900 px cell and width 450 give scale 1.
     */
    public void setData(int width, ArrayList<MyItemCon> arrData) {
        this.width = width;
        float listWidth = getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.padding_list) * 6;
        float scale = listWidth / (width * 2);
        linePath.reset();
        for (MyItemCon item : arrData) {
            // Each item's first pair starts a new subpath, so separate items are not joined by a
            // line.
            for (int i = 0; i < item.arrDot.size() - 1; i++) {
                if (i == 0)
                    linePath.moveTo(item.arrDot.get(i) * scale, item.arrDot.get(i + 1) * scale);
                else
                    linePath.lineTo(item.arrDot.get(i) * scale, item.arrDot.get(i + 1) * scale);
                i++;
            }
        }
        invalidate();
    }

    private void setColorPaint() {
        float p[] = {0.3f, 0.7f, 1};
        // The gradient spans the view's current height, so colors match only after layout.
        pShadow1.setShader(new LinearGradient(0, 0, 0, getHeight(), color, p, Shader.TileMode.CLAMP));
        pShadow2.setShader(new LinearGradient(0, 0, 0, getHeight(), color, p, Shader.TileMode.CLAMP));

    }

    private Paint initPaint(int strokeWidth, float shadowWidth, boolean isShadow) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeWidth(strokeWidth);
        if (isShadow)
            p.setShadowLayer(shadowWidth, 0, 0, color[2]);
        else
            p.setColor(Color.WHITE);
        return p;
    }

    /**
     * The bitmap is square at the view's width and needs a laid-out view, since
     * Bitmap.createBitmap rejects a zero size.
     */
    public Bitmap getBitmap() {
        Bitmap bm = Bitmap.createBitmap(getWidth(), getWidth(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        setColorPaint();
        c.drawPath(linePath, pShadow2);
        c.drawPath(linePath, pShadow2);
        c.drawPath(linePath, pShadow1);
        c.drawPath(linePath, pShadow1);
        c.drawPath(linePath, pWhite);
        return bm;
    }
}
