/*
 * Runs a dot-connecting puzzle: a flat list of x,y coordinate pairs is connected one point at a
 * time as the player taps near the next point, and each accepted tap animates a glowing line from
 * the previous point to the tapped one. setAllDot loads a level and bakes the already-connected
 * prefix into a bitmap. onTouchEvent checks how far the tap is from the next point, dot splits the
 * new segment into intermediate coordinates, and runnable extends linePath one coordinate every 5
 * ms before baking it into bm and reporting progress through DoneGame. The fields x, y, step and
 * ena carry state between these calls, and setSize must be called before the first bitmap is made,
 * because Bitmap.createBitmap rejects a zero size.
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
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnobex.connect.dots.game.item.MyItemCon;
import com.ixnobex.connect.dots.game.until.Until;

import java.util.ArrayList;

public class DotView extends View {

    /**
     * count indexes arr during an animation; step is the index in arrLine of the next point's x
     * value and grows by 2 per connected point.
     */
    private int count, step, color[];
    private Bitmap bm;
    private Path linePath, path;
    private Paint pWhite, pDot, pShadow1, pShadow2;
    private Handler handler;

    /**
     * arrLine is the coordinate list of the first item whose st equals "xpl"; arrNum holds the
     * positions where point numbers are drawn.
     */
    private ArrayList<MyItemCon> arrData;
    private ArrayList<Float> arrLine, arrNum;

    /**
     * x, y is the last point reached; slope and intercept describe the segment being drawn, and
     * both being 0 marks a vertical or horizontal segment, with isX choosing which.
     */
    private float x, y, slope, intercept;
    private boolean isX;
    /**
     * Taps are ignored while ena is false, which it is for the whole of an animation, so a second
     * tap cannot start a segment on top of one still being drawn.
     */
    private boolean ena;

    private DoneGame doneGame;
    private int width, height;

    public interface DoneGame {
        void onDoneGame();

        void onStep(int st);

        void loadGame();
    }
    /**
     * Successive coordinates along the moving axis of the current segment: y for sloped or
     * vertical segments, x for horizontal ones.
     */
    private ArrayList<Float> arr;

    public void setDoneGame(DoneGame doneGame) {
        this.doneGame = doneGame;
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        color = Until.randomColor();
        ena = true;
        arr = new ArrayList<>();
        path = new Path();
        linePath = new Path();

        pWhite = initPaint(10, 0, false);

        pDot = initPaint(13, 0, false);
        pDot.setStyle(Paint.Style.FILL);
        pDot.setTextSize(35);

        pShadow1 = initPaint(15, 20, true);
        pShadow2 = initPaint(15, 25, true);

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Runs after setAllDot has baked the starting bitmap, so doneGame must already be
                // set when setAllDot is called.
                doneGame.loadGame();
                invalidate();
                return true;
            }
        });
    }

    public Bitmap getBm() {
        return bm;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The live segment is drawn first and the baked bitmap over it, so finished lines cover it
        // where they overlap.
        if (!linePath.isEmpty()) {
            setColorPaint();
            canvas.drawPath(linePath, pShadow2);
            canvas.drawPath(linePath, pShadow2);
            canvas.drawPath(linePath, pShadow1);
            canvas.drawPath(linePath, pShadow1);
            canvas.drawPath(linePath, pWhite);
        }
        if (bm != null)
            canvas.drawBitmap(bm, 0, 0, null);

        if (arrData != null) {
            for (MyItemCon item : arrData) {
                if (item.st.equals("xpl")) {
                    if (step != item.arrDot.size()) {
                        // Draws the last reached point and every later one, stepping 2 per pair
                        // through both increments; with step 4 and 10 values it draws the pairs at
                        // 2, 4, 6 and 8.
                        for (int i = step - 2; i < item.arrDot.size() - 1; i++) {
                            canvas.drawCircle(item.arrDot.get(i), item.arrDot.get(i + 1), 15, pDot);
                            i++;
                        }
                    }
                    break;
                }
            }
        }
        if (arrNum != null) {
            if (step != arrNum.size()) {
                for (int i = step - 2; i < arrNum.size() - 1; i++) {
                    float xDot = arrNum.get(i);
                    float yDot = arrNum.get(i + 1);
                    // i / 2 + 1 is the 1-based point number, so the pair at index 4 is labelled
                    // "3".
                    canvas.drawText((i / 2 + 1) + "", xDot, yDot, pDot);
                    i++;
                }
            }
        }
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ena) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // Once step reaches the end of arrLine every point is connected, so taps do
                    // nothing.
                    if (step >= arrLine.size()) {
                        break;
                    }
                    float xi = arrLine.get(step);
                    float yi = arrLine.get(step + 1);
                    float xk = event.getX();
                    float yk = event.getY();
                    float dis = (float) Math.sqrt(Math.pow(xk - xi, 2) + Math.pow(yk - yi, 2));
                    // A tap counts only within 100 px of the next point; taps farther away are
                    // dropped with no other effect.
                    if (dis <= 100) {
                        dot(xi, yi);
                    }
                    break;
            }
        }
        return true;
    }

    public void dot(float xI, float yI) {
        linePath.moveTo(x, y);
        ena = false;
        arr.clear();
        // Vertical segments would divide by zero in the slope formula, so straight segments move
        // along one axis instead.
        if (x == xI || y == yI) {
            if (x == xI) {
                isX = true;
            }
            if (y == yI) {
                isX = false;
            }
            slope = 0;
            intercept = 0;
        } else {
            // From (100,100) to (200,300): slope = (100-300)/(100-200) = 2 and intercept = 300 -
            // 2*200 = -100.
            slope = (y - yI) / (x - xI);
            intercept = yI - slope * xI;
        }
        // split the segment into 8 steps along the moving axis
        int count = 1;
        float len = ((yI - y) / 8f);
        if (slope == 0 && intercept == 0) {
            if (isX) {
                len = (yI - y) / 8f;
            } else {
                len = (xI - x) / 8f;
            }
        }
        // Continuing that example, len = 25 and arr gets 125, 150 … 275; at count 8 the value
        // reaches 300, so the exact end value is added and the line lands on the point.
        while (true) {
            float tmp = count * len;
            float yTmp = tmp + y;
            float yyI = yI;
            if (slope == 0 && intercept == 0) {
                if (!isX) {
                    yTmp = tmp + x;
                    yyI = xI;
                } else {
                    yTmp = tmp + y;
                    yyI = yI;
                }
            }
            // The sign of len says which way the coordinate moves and so which comparison means it
            // has passed the end.
            if (len < 0) {
                if (yTmp <= yyI) {
                    arr.add(yyI);
                    break;
                }
                arr.add(yTmp);
            } else {
                if (yTmp >= yyI) {
                    arr.add(yyI);
                    break;
                }
                arr.add(yTmp);
            }
            count++;
        }
        // x and y move to the target now; for straight segments the runnable reads the fixed
        // coordinate from them, which equals the target's.
        x = xI;
        y = yI;

        // Resets the field, not the local count above, so the runnable starts at arr's first
        // value.
        this.count = 0;
        handler.post(runnable);
    }

    /**
     * Rebuilds linePath from every item's full coordinate list, each item as its own subpath, and
     * bakes it into the bitmap that the caller has just cleared.
     */
    private void done() {
        linePath.reset();
        for (MyItemCon item : arrData) {
            for (int i = 0; i < item.arrDot.size() - 1; i++) {
                if (i == 0) {
                    linePath.moveTo(item.arrDot.get(i), item.arrDot.get(i + 1));
                } else {
                    linePath.lineTo(item.arrDot.get(i), item.arrDot.get(i + 1));
                }
                i++;
            }
        }
        path.reset();
        path.addPath(linePath);
        addBitmap();
        linePath.reset();
        invalidate();
    }

    /**
     * step is the number of coordinate values already connected; the loop draws through those
     * pairs and leaves x, y on the last one, so step 4 ends at arrLine[2], arrLine[3].
     */
    public void setAllDot(ArrayList<MyItemCon> arrData, ArrayList<Float> arrNum, int step) {
        ena = true;
        linePath.reset();
        // Dropping bm makes addBitmap start from a blank bitmap for the new level.
        if (bm != null) bm = null;
        color = Until.randomColor();
        this.arrNum = arrNum;
        this.arrData = arrData;
        this.step = step;
        for (MyItemCon item : arrData) {
            if (item.st.equals("xpl")) {
                arrLine = item.arrDot;
                break;
            }
        }
        for (int i = 0; i < step; i++) {
            if (i == 0) {
                linePath.moveTo(arrLine.get(0), arrLine.get(1));
            } else {
                linePath.lineTo(arrLine.get(i), arrLine.get(i + 1));
            }
            x = arrLine.get(i);
            y = arrLine.get(i + 1);
            i++;
        }
        path.reset();
        path.addPath(linePath);
        // path is filled before the runnable is posted, so resetting linePath below does not
        // affect what it draws. It runs on the view's thread, ahead of any later tap.
        handler.post(new Runnable() {
            @Override
            public void run() {
                addBitmap();
                handler.sendEmptyMessage(1);
            }
        });
        linePath.reset();
        linePath.moveTo(x, y);
        invalidate();
    }

    /**
     * Each run adds one coordinate and posts itself again after 5 ms until arr is used up; the
     * next run finishes the point, either ending the game or baking the segment and re-enabling
     * taps.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (count < arr.size()) {
                handler.postDelayed(runnable, 5);
                if (slope == 0 && intercept == 0) {
                    if (isX) {
                        linePath.lineTo(x, arr.get(count));
                    } else {
                        linePath.lineTo(arr.get(count), y);
                    }
                } else {
                    // x is recovered from y with the line equation: y 125 gives (125 + 100) / 2 =
                    // 112.5.
                    float xTmp = (arr.get(count) - intercept) / slope;
                    linePath.lineTo(xTmp, arr.get(count));
                }
                count++;
                invalidate();
            } else {
                step += 2;
                // After the last point onDoneGame is called first, and then done redraws the whole
                // figure into a fresh bitmap.
                if (step >= arrLine.size()) {
                    linePath.reset();
                    bm = null;
                    doneGame.onDoneGame();
                    done();
                } else {
                    path.reset();
                    path.addPath(linePath);
                    addBitmap();
                    linePath.reset();
                    doneGame.onStep(step);
                    ena = true;
                    invalidate();
                }
            }
        }
    };

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * bm is created once at the setSize dimensions and reused, so each call draws over the lines
     * already baked.
     */
    private void addBitmap() {
        if (bm == null)
            bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        setColorPaint();
        c.drawPath(path, pShadow2);
        c.drawPath(path, pShadow2);
        c.drawPath(path, pShadow1);
        c.drawPath(path, pShadow1);
        c.drawPath(path, pWhite);
    }

    private void setColorPaint() {
        // The three stop positions require the color array to hold exactly three colors, or the
        // LinearGradient constructor throws; the gradient runs down the view's full height.
        float p[] = {0.3f, 0.7f, 1};
        pShadow1.setShader(new LinearGradient(0, 0, 0, height, color, p, Shader.TileMode.CLAMP));
        pShadow2.setShader(new LinearGradient(0, 0, 0, height, color, p, Shader.TileMode.CLAMP));
    }
}
