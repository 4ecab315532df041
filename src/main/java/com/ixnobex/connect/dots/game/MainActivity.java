/*
 * Shows the start menu over animated stars. The button panel ll stays hidden until the logo view
 * reports it is done, and then it fades in. Buttons open the play screen or the gallery, or start
 * the billing flow. Billing follows the activity's resume and destroy. Pressing back finishes the
 * activity at once if the rate dialog reports a rating, and otherwise shows that dialog.
 */
package com.ixnobex.connect.dots.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnobex.connect.dots.game.custom.ViewLogo;
import com.ixnobex.connect.dots.game.custom.ViewStar;
import com.kha.crop.PhotoKha;
import com.kha.crop.billing.BillingKha;
import com.kha.crop.dialog.RateDialog;

public class MainActivity extends AppCompatActivity {

    private ViewStar viewStar;
    private LinearLayout ll;
    private BillingKha billingKha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new PhotoKha(this);
        ll = findViewById(R.id.ll);
        viewStar = findViewById(R.id.v_star);
        viewStar.initStar(50);
        ViewLogo viewLogo = findViewById(R.id.view_logo);
        // This callback is the only place in this class that shows the panel, so the buttons stay
        // hidden until the logo reports it is done.
        viewLogo.setDoneResult(() -> {
            ll.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in));
            ll.setVisibility(View.VISIBLE);
        });

        billingKha = new BillingKha(this);
    }

    public void onPlay(View view) {
        startActivity(new Intent(this, ActivityPlay.class));
    }

    public void onGallery(View view) {
        startActivity(new Intent(this, ActivityGallery.class));
    }

    public void onPay(View view) {
        billingKha.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stars animate only while the activity is in the foreground and are stopped again in
        // onPause.
        viewStar.start();
        if (billingKha != null) {
            billingKha.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewStar.stop();
    }

    @Override
    protected void onDestroy() {
        if (billingKha != null) {
            billingKha.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finish is passed as the dialog's callback, so the dialog that is shown can end the
        // activity itself.
        RateDialog rateDialog = new RateDialog(this, this::finish);
        if (rateDialog.isRate()) {
            finish();
        } else {
            rateDialog.show();
        }
    }
}
