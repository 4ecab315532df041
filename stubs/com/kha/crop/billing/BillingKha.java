// Stand-in for the outside library's billing (com.kha.crop.billing.BillingKha): there is no store
// here, so the "remove ads" purchase always answers unpaid and says so.
package com.kha.crop.billing;

import android.app.Activity;
import android.widget.Toast;

public class BillingKha {

    private Activity activity;

    public BillingKha(Activity activity) {
        this.activity = activity;
    }

    public void onStart() {
        Toast.makeText(activity, "Not purchased: ads stay on", Toast.LENGTH_SHORT).show();
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
