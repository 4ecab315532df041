package com.ixnobex.connect.dots.game.item;

import java.util.ArrayList;

/**
 * One stroke as a flat x, y list. st "xpl" marks the line the player traces dot by dot; the
 * others are drawn when the picture is finished.
 */
public class MyItemCon {
    public String st;
    public ArrayList<Float> arrDot;
}
