package com.ixnobex.connect.dots.game.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class Until {

    /**
     * Three bright colours for a line's glow gradient.
     */
    public static int[] randomColor() {
        Random random = new Random();
        int color[] = new int[3];
        for (int i = 0; i < color.length; i++) {
            color[i] = Color.HSVToColor(new float[]{random.nextInt(360), 1, 1});
        }
        return color;
    }

    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * A new bitmap of the bottom's size with the top drawn over it from the corner.
     */
    public static Bitmap overlay(Bitmap bottom, Bitmap top) {
        Bitmap b = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawBitmap(bottom, 0, 0, null);
        c.drawBitmap(top, 0, 0, null);
        return b;
    }

    /**
     * Writes the bitmap as a PNG into folder, making the folder, and lets the media scanner know.
     */
    public static void saveImage(Context context, String folder, String fileName, Bitmap bitmap) {
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }
}
