package com.microblink.b.c.h.documentscan;

import android.app.Activity;
import android.view.View;

/**
 * Forwards clicks on the back button of the document scan UI to the activity's back handling.
 */
class BackButtonListener implements View.OnClickListener {

    final Activity activity;

    BackButtonListener(DocumentScanViewProvider viewProvider, Activity activity) {
        this.activity = activity;
    }

    /**
     * Routes the click through the activity's own back handling, so the button behaves like the
     * system back key.
     */
    @Override
    public void onClick( View v ) {
        activity.onBackPressed();
    }

}
