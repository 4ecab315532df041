package com.ixnobex.connect.dots.game.item;

import java.util.ArrayList;

/**
 * A finished level as the gallery shows it: its board width and its strokes.
 */
public class ItemGallery {

    private int w;
    private ArrayList<MyItemCon> arrData;

    public ItemGallery(int w, ArrayList<MyItemCon> arrData) {
        this.w = w;
        this.arrData = arrData;
    }

    public int getW() {
        return w;
    }

    public ArrayList<MyItemCon> getArrData() {
        return arrData;
    }
}
