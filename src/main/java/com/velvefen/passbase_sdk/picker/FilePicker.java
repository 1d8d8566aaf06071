/*
 * Declares a picker bound to an Activity that hands a chosen File to a callback, fed by forwarded
 * activity results and cleared by reset.
 */
package com.velvefen.passbase_sdk.picker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public interface FilePicker {
   void reset();

   void onActivityResult(int requestCode, int resultCode, Intent data);

   void attach(Activity activity);

   void pickImage(Function1<? super File, Unit> resultCallback);
}
