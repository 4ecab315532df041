// Stand-in for the outside library's com.kha.crop.PhotoKha, which the start screen only constructs.
package com.kha.crop;

import android.content.Context;

public class PhotoKha {

    public PhotoKha(Context context) {
    }
}
