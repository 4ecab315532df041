// Replacement for the outside library's rate dialog (com.kha.crop.dialog.RateDialog): asks the
// user to rate the app on its store page and remembers once they chose to.
package com.kha.crop.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class RateDialog {

    public interface OnClose {
        void onClose();
    }

    private Context context;
    private OnClose onClose;
    private SharedPreferences preferences;

    public RateDialog(Context context, OnClose onClose) {
        this.context = context;
        this.onClose = onClose;
        preferences = context.getSharedPreferences("RateDialog", Context.MODE_PRIVATE);
    }

    public boolean isRate() {
        return preferences.getBoolean("rate", false);
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage("Enjoying the game? Please rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    preferences.edit().putBoolean("rate", true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                    onClose.onClose();
                })
                .setNegativeButton("Later", (dialog, which) -> onClose.onClose())
                .show();
    }
}
