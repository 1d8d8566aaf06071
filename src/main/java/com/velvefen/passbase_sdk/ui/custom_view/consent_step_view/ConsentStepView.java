/*
 * Shows one numbered consent step: both constructors inflate the item_consent_step layout into
 * this LinearLayout and keep the returned view, and the two setters write the step number and the
 * title into that view's text views.
 */
package com.velvefen.passbase_sdk.ui.custom_view.consent_step_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentStepView extends LinearLayout {

  private final View rootView;

  public ConsentStepView(Context context) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
    // With this view as root, inflate attaches the layout and returns the root itself, so later
    // findViewById calls search the children just added.
    View inflate = LinearLayout.inflate(getContext(), LayoutIds.item_consent_step, this);
    Intrinsics.checkNotNullExpressionValue(inflate, "inflate(context, R.layout.item_consent_step, this)");
    rootView = inflate;
  }

  public ConsentStepView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    Intrinsics.checkNotNullParameter(context, "context");
    // Unlike the one-argument constructor, this one throws when the attribute set is null.
    Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
    View inflate = LinearLayout.inflate(getContext(), LayoutIds.item_consent_step, this);
    Intrinsics.checkNotNullExpressionValue(inflate, "inflate(context, R.layout.item_consent_step, this)");
    rootView = inflate;
  }

  /**
   * The int is shown in decimal form, so 3 is displayed as "3".
   */
  public final void setNumber(int number) {
    ((TextView) rootView.findViewById(ViewIds.item_consent_step_number)).setText(String.valueOf(number));
  }

  public final void setTitle(String title) {
    Intrinsics.checkNotNullParameter(title, "title");
    ((TextView) rootView.findViewById(ViewIds.item_consent_step_title)).setText(title);
  }
}
