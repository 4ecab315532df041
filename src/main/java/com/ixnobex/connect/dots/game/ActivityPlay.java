/*
 * Runs one level of the dot game and moves the stored progress forward. initDot reads the level
 * file numbered by the stored level, sizes DotView to the level's width and height, and restores
 * the saved step. DotView then calls back: onStep saves each step, loadGame hides the loading
 * label, and onDoneGame stores the next level and fades in the panel ll. Pressing next from that
 * panel reaches onNext, which hides the panel and calls initDot again. On every third press a
 * full-screen ad is shown first when one is loaded, and the ad's close callback calls onNext. save
 * overlays DotView's bitmap on the scaled star bitmap and writes a PNG.
 */
package com.ixnobex.connect.dots.game;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ixnobex.connect.dots.game.custom.DotView;
import com.ixnobex.connect.dots.game.custom.ViewLogo;
import com.ixnobex.connect.dots.game.custom.ViewStar;
import com.ixnobex.connect.dots.game.item.MyItem;
import com.ixnobex.connect.dots.game.until.ChangeData;
import com.ixnobex.connect.dots.game.until.MyShare;
import com.ixnobex.connect.dots.game.until.Until;
import com.kha.crop.AdFull;
import com.kha.crop.NativeView;
import com.otaliastudios.zoom.ZoomLayout;

/**
 * Plays the level whose number is stored in MyShare, and advances that number when
 * DotView reports completion.
 */
public class ActivityPlay extends AppCompatActivity implements DotView.DoneGame {

    private NativeView nv;
    private ViewLogo tvLoading;
    private DotView dotView;
    private MyShare myShare;
    private ZoomLayout zoomLayout;
    /**
     * These hold the loaded level's width and height. They are only written in this class.
     */
    float x, y;
    private LinearLayout ll;
    private ViewStar viewStar;
    private AdFull adFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        myShare = new MyShare(this);
        initView();
        initDot();
        // Both ways through an ad end in onNext. When the ad closes, the next ad is requested and
        // the board then advances.
        adFull = new AdFull(this, new AdFull.AdClose() {
            @Override
            public void onAdClose() {
                adFull.onLoad(ActivityPlay.this);
                onNext();
            }

            @Override
            public void onLoad() {

            }
        });
    }

    private void initView() {
        nv = findViewById(R.id.nv);
        tvLoading = findViewById(R.id.tv_loading);
        tvLoading.setText("Loading...");
        zoomLayout = findViewById(R.id.zoom_layout);
        ll = findViewById(R.id.ll);
        viewStar = findViewById(R.id.v_star);
        viewStar.initStar(20);
        // The stars are set up but never started here. Only their bitmap is used, as the
        // background when saving.
        viewStar.stop();
        dotView = findViewById(R.id.dot_view);
        dotView.setDoneGame(this);
    }

    private void initDot() {
        // The file index equals the stored level, e.g. level 5 reads data/data5.json. A null
        // result leaves the current board in place and only shows a toast.
        MyItem myItem = ChangeData.getData(this, "data/data" + myShare.getLevel() + ".json");
        if (myItem != null) {
            // The view's internal size and its layout size are both set to the level's w and h, so
            // the drawing and the view match.
            dotView.setSize(myItem.w, myItem.h);
            dotView.setLayoutParams(new FrameLayout.LayoutParams(myItem.w, myItem.h));
            // The stored step restores progress within the level. After a finished level it starts
            // again from 2.
            dotView.setAllDot(myItem.arrDot, myItem.arrNum, myShare.getStep());
            x = myItem.w;
            y = myItem.h;
        } else {
            Toast.makeText(this, "Done Game", Toast.LENGTH_SHORT).show();
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onDoneGame() {
        // The zoom is reset to scale 1 at the origin, animated, so the finished board is shown
        // whole.
        zoomLayout.moveTo(1, 0, 0, true);
        // Example: stored level 243 gives 244, which is stored. Stored level 244 gives 245, which
        // is not stored, so the next initDot loads data244.json again.
        int level = myShare.getLevel() + 1;
        // Beyond 244 nothing is written, and the stored level and step stay as they were.
        // Otherwise the next level is stored with its step reset to 2.
        if (level <= 244) {
            myShare.putLevel(level);
            myShare.putStep(2);
        }
        ll.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStep(int step) {
        myShare.putStep(step);
    }

    @Override
    public void loadGame() {
        tvLoading.setVisibility(View.GONE);
    }

    public void next(View view) {
        // count starts at 0 and rises only in onNext, so presses with count 0, 3, 6 and so on try
        // the ad. When none is loaded, one is requested and the board advances at once, without
        // waiting.
        if (count % 3 == 0) {
            if (adFull.isLoaded()) {
                adFull.showAd();
            } else {
                adFull.onLoad(this);
                onNext();
            }
        } else {
            onNext();
        }
    }

    /**
     * This counter is kept per activity instance and is not persisted, so the ad cadence restarts
     * each time the screen opens.
     */
    private int count = 0;

    private void onNext() {
        count++;
        ll.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        ll.setVisibility(View.GONE);
        // initDot reads the level that onDoneGame has already advanced.
        initDot();
    }

    public void save(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return;
            }
        }
        tvLoading.setVisibility(View.VISIBLE);
        Handler handler = new Handler(msg -> {
            tvLoading.setVisibility(View.GONE);
            Toast.makeText(ActivityPlay.this, "Save complete", Toast.LENGTH_SHORT).show();
            return true;
        });

        new Thread(() -> {
            // The board's bitmap is taken on the worker thread and sets the size to which the star
            // background is scaled.
            Bitmap bm = dotView.getBm();
            Bitmap background = Bitmap.createScaledBitmap(viewStar.getBitmap(), bm.getWidth(), bm.getHeight(), true);
            Until.saveImage(ActivityPlay.this,
                    Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name),
                    "Dot_" + System.currentTimeMillis() + ".png",
                    Until.overlay(background, bm));

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1);
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (nv != null) {
            nv.destroy();
        }
        // The full-screen ad object is released along with the native view before
        // super.onDestroy().
        if (adFull != null) {
            adFull.destroy();
        }
        super.onDestroy();
    }
}
