package com.ixnobex.connect.dots.game.until;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixnobex.connect.dots.game.item.MyItem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a level file from the assets.
 */
public class ChangeData {

    /**
     * Returns null when the asset is missing or is not a level.
     */
    public static MyItem getData(Context context, String path) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(path), "UTF-8")) {
            return new Gson().fromJson(reader, MyItem.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
