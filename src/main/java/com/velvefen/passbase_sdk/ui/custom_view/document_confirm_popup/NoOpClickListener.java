/*
 * Ignores every click; the popup parent uses this single instance while it is shown.
 */
package com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

  public static final NoOpClickListener INSTANCE = new NoOpClickListener();

  public final void onClick(View v) {
  }
}
