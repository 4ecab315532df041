/*
 * Draws a twinkling starfield over the primary color. Each Star fades in to its own random target
 * alpha, then fades out, and respawns at a random screen spot once fully transparent, all while
 * drifting along a straight line. start runs a 40 ms update loop and stop cancels it. A touch
 * sends stars within 200 px onto a line through the touch point. getBitmap snapshots the view
 * cropped to a centered square.
 */
package com.ixnobex.connect.dots.game.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnobex.connect.dots.game.R;
import com.ixnobex.connect.dots.game.until.Until;

import java.util.ArrayList;
import java.util.Random;

public class ViewStar extends View {

    private ArrayList<Star> arr;
    private Handler handler;

    public ViewStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        arr = new ArrayList<>();
        handler = new Handler();
    }

    public void start() {
        // Cancelling first keeps repeated start calls from running two loops at once.
        stop();
        handler.post(runnable);
    }

    public void stop() {
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Star s : arr) {
            canvas.drawCircle(s.x, s.y, s.size, s.paint);
        }
    }

    /**
     * Stars are appended, not replaced; when exactly 20 are requested, every star jumps straight
     * to its target alpha and the field is drawn at once.
     */
    public void initStar(int number) {
        for (int i = 0; i < number; i++) {
            Star star = new Star();
            arr.add(star);
        }
        if (number == 20) {
            for (Star s : arr) {
                s.paint.setAlpha(s.alpha);
            }
            invalidate();
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            for (Star s : arr) {
                s.next();
            }
            handler.postDelayed(this, 40);
            invalidate();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xTouch = event.getX();
        float yTouch = event.getY();
        for (Star s : arr) {
            float dis = (float) Math.sqrt(Math.pow(s.y - yTouch, 2) + Math.pow(s.x - xTouch, 2));
            if (dis <= 200) {
                // The line passes through star and touch; the intercept is stored as slope * x - y
                // to match next(), which computes y = slope * x - intercept.
                s.slope = (s.y - yTouch) / (s.x - xTouch);
                s.intercept = s.slope * xTouch - yTouch;

                s.hori = false;
                // A target of 1 makes the star start fading out on the next tick.
                s.alpha = 1;
                // Vertical speed scales with distance toward the touch: a touch 255 px below moves
                // the star down 5 px per tick.
                s.speed = (yTouch - s.y) * 5 / 255;
            }
        }
        return super.onTouchEvent(event);
    }

    public Bitmap getBitmap() {
        Bitmap b = Until.loadBitmapFromView(this);
        int w = b.getWidth();
        int h = b.getHeight();
        // Crops a centered square; 1080 × 1920 gives a 1080 × 1080 square starting 420 px down.
        if (w < h) {
            return Bitmap.createBitmap(b, 0, (h - w) / 2, w, w);
        } else {
            return Bitmap.createBitmap(b, (w - h) / 2, 0, h, h);
        }
    }

    class Star {
        Paint paint;
        float x, y, size;
        boolean  up,hori;
        float slope,intercept,speed;
        int alpha;

        Star() {
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
            }
            random();
        }

        /**
         * Positions fall on whole screen percentages; speed is in -1 to -0.01, slope in -3 to
         * -0.01, size in 1 to 3.97, and target alpha in 0 to 199. Paint alpha starts at 1, so the
         * star fades in.
         */
        void random() {
            Random random = new Random();
            float width_screen = getResources().getDisplayMetrics().widthPixels;
            float height_screen = getResources().getDisplayMetrics().heightPixels;
            x = random.nextInt(100) * width_screen / 100;
            y = random.nextInt(100) * height_screen / 100;
            hori = random.nextBoolean();
            speed = random.nextInt(100) / 100f - 1;
            slope = random.nextInt(300) / 100f - 3;
            intercept = slope * x - y;
            size = 1 + random.nextInt(100) * 3 / 100f;
            alpha = random.nextInt(200);
            paint.setAlpha(1);
            up = true;
        }

        void next() {
            // Alpha rises by 5 until it reaches the target, then falls by 5 and clamps at 0, which
            // triggers a respawn on the next tick.
            if (paint.getAlpha() <= 0) random();
            else {
                if (paint.getAlpha() >= alpha) up = false;
                int alp = up ? (paint.getAlpha() + 5) : (paint.getAlpha() - 5);
                paint.setAlpha(alp >= 0 ? alp : 0);
            }
            // Horizontal stars step x and derive y from the line; the others step y and derive x.
            if(hori){
                x+=speed;
                y=slope*x-intercept;
            }else{
                y+=speed;
                x=(y+intercept)/slope;
            }
        }
    }
}
