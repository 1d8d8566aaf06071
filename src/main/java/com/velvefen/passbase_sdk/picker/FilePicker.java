package com.velvefen.passbase_sdk.picker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import n.a0.b.l_2;
import n.u_2;

/**
 * pickImage needs an attached activity. The picked file, or null, goes to its callback.
 */
public interface FilePicker {
   void reset();

   void onActivityResult(int requestCode, int resultCode, Intent data);

   void attach(Activity activity);

   void pickImage(l_2<? super File, u_2> resultCallback);
}
