/*
 * Lists the saved levels as previews in a grid and saves one preview as a PNG placed over the star
 * background. Level files are read on a worker thread into a separate list, which is posted
 * through a Handler to the main thread; there it is appended to the list the adapter holds, and
 * the grid is refreshed. Tapping save on a cell passes that cell's bitmap to onItemClick. That
 * method scales the star bitmap to the same size, overlays the two on another worker thread,
 * writes the file, and then posts back to hide the loading label. The star animation runs only
 * between onResume and onPause.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnobex.connect.dots.game.adapter.AdapterGallery;
import com.ixnobex.connect.dots.game.custom.ViewLogo;
import com.ixnobex.connect.dots.game.custom.ViewStar;
import com.ixnobex.connect.dots.game.item.ItemGallery;
import com.ixnobex.connect.dots.game.item.MyItem;
import com.ixnobex.connect.dots.game.until.ChangeData;
import com.ixnobex.connect.dots.game.until.MyShare;
import com.ixnobex.connect.dots.game.until.Until;
import com.kha.crop.NativeView;

import java.util.ArrayList;

/**
 * Shows every level below the stored level as a two-column grid, and saves a chosen preview over
 * the star background.
 */
public class ActivityGallery extends AppCompatActivity implements AdapterGallery.ItemClick {

    private ViewStar viewStar;
    private ViewLogo tvLoading;
    /**
     * The adapter gets this same list object, so rows appear only after items are appended here
     * and notifyDataSetChanged is called.
     */
    private ArrayList<ItemGallery> arr;
    private AdapterGallery adapterGallery;
    /**
     * Built inside onCreate, so it is bound to the main thread's looper and its callback may touch
     * views.
     */
    private Handler handler;
    private NativeView nv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        initView();
    }

    private void initView() {
        nv = findViewById(R.id.nv);
        viewStar = findViewById(R.id.v_star);
        viewStar.initStar(50);
        tvLoading = findViewById(R.id.tv_loading);
        tvLoading.setText("Loading...");
        arr = new ArrayList<>();

        RecyclerView rv = findViewById(R.id.rv);
        RecyclerView.LayoutManager layoutManager =
                new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        adapterGallery = new AdapterGallery(arr, this);
        rv.setAdapter(adapterGallery);

        // msg.obj is the list posted by the loader thread below. If nothing loaded, the label
        // stays visible and reads "Empty" instead of being hidden.
        handler = new Handler(msg -> {
            arr.addAll((ArrayList<ItemGallery>) msg.obj);
            if (arr.size() > 0) {
                tvLoading.setVisibility(View.GONE);
                adapterGallery.notifyDataSetChanged();
            } else {
                tvLoading.setText("Empty");
            }
            return true;
        });

        // Level files are read off the main thread. Only indices below the stored level are
        // listed, so the level now being played (data/data<level>.json) is left out. They are
        // collected apart and handed to the main thread, which alone changes the grid's list.
        new Thread(() -> {
            ArrayList<ItemGallery> items = new ArrayList<>();
            MyShare myShare = new MyShare(ActivityGallery.this);
            int level = myShare.getLevel();
            for (int i = 0; i < level; i++) {
                MyItem myItem = ChangeData.getData(ActivityGallery.this, "data/data" + i + ".json");
                if (myItem != null) {
                    items.add(new ItemGallery(myItem.w, myItem.arrDot));
                }
            }
            handler.obtainMessage(1, items).sendToTarget();
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewStar.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewStar.stop();
    }

    @Override
    public void onItemClick(Bitmap bitmap) {
        // On API 23 and later, a missing write permission triggers the request and ends this call
        // without saving. Nothing here resumes the save after the grant, so the user has to tap
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return;
            }
        }
        tvLoading.setVisibility(View.VISIBLE);
        // This local Handler is created on the main thread, from the click, so its callback can
        // hide the label and show the toast.
        Handler handler = new Handler(msg -> {
            tvLoading.setVisibility(View.GONE);
            Toast.makeText(ActivityGallery.this, "Save complete", Toast.LENGTH_SHORT).show();
            return true;
        });

        new Thread(() -> {
            // The background is scaled to the preview's exact size, e.g. a 510×510 preview gets a
            // 510×510 star image, so the overlay covers the same area.
            Bitmap background = Bitmap.createScaledBitmap(viewStar.getBitmap(), bitmap.getWidth(), bitmap.getHeight(), true);
            Until.saveImage(ActivityGallery.this,
                    Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name),
                    "Dot_" + System.currentTimeMillis() + ".png",
                    Until.overlay(background, bitmap));

            // The toast is held back one extra second after the write finishes, so the loading
            // label stays up at least that long.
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
        // The native view is destroyed before super.onDestroy().
        if (nv != null) {
            nv.destroy();
        }
        super.onDestroy();
    }
}
