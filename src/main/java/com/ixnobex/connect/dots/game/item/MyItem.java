package com.ixnobex.connect.dots.game.item;

import java.util.ArrayList;

/**
 * One level as read from data/data<N>.json: the board size in px, its strokes, and the flat x, y
 * positions of the dot numbers.
 */
public class MyItem {
    public int w, h;
    public ArrayList<MyItemCon> arrDot;
    public ArrayList<Float> arrNum;
}
