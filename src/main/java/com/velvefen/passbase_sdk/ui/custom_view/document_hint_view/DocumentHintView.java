/*
 * Shows one document choice as a hint row: the constructor inflates item_documet_hint into this
 * LinearLayout, and the setters put the title text in place and attach a click listener to its
 * image.
 */
package com.velvefen.passbase_sdk.ui.custom_view.document_hint_view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentHintView extends LinearLayout {

  private final View rootView;

  public DocumentHintView(Context context) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
    // With this view as root, inflate attaches the layout and returns this view, which both
    // setters then search.
    View inflate = LinearLayout.inflate(getContext(), LayoutIds.item_documet_hint, this);
    Intrinsics.checkNotNullExpressionValue(inflate, "inflate(context, R.layout.item_documet_hint, this)");
    rootView = inflate;
  }

  public final void setOnImageHintClick(View.OnClickListener action) {
    Intrinsics.checkNotNullParameter(action, "action");
    // Only the image gets this listener; taps elsewhere in the row are not handled here.
    rootView.findViewById(ViewIds.item_document_hint_image).setOnClickListener(action);
  }

  public final void setTitle(String documentName) {
    Intrinsics.checkNotNullParameter(documentName, "documentName");
    ((TextView) rootView.findViewById(ViewIds.item_document_hint_title)).setText(documentName);
  }
}
