/*
 * Shows a captured document as a full-screen confirmation popup and reports the user's choice.
 * showDocument fills a sharp image, a blurred image and three info lines, animates the parent and
 * info panel in, and returns the shared Callbacks so the caller can set continue and retake
 * actions. The No and Continue buttons, wired once at construction, vibrate, run the matching
 * action and then call hide, which fades the parent out and slides the info panel down. The
 * vibration controller and image processor come from the SDK graph lazily, on first use.
 */
package com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.capture.DocumentType;
import com.velvefen.passbase_sdk.capture.DocumentTypeUtils;
import com.velvefen.passbase_sdk.capture.TextRole;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.haptics.VibrationController;
import com.velvefen.passbase_sdk.imaging2.ImageProcessor;
import com.velvefen.passbase_sdk.ui.custom_view.navigation.TitleTextView;
import com.velvefen.passbase_sdk.util.ViewUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DocumentConfirmPopupView extends ConstraintLayout implements DocumentConfirmPopupContract {

  /**
   * Resolved on the first getHapticManager call, which happens only inside a button click, not
   * while the view is built.
   */
  private final Lazy hapticManagerLazy = LazyKt.lazy(HapticManagerProvider.INSTANCE);
  /**
   * Same lazy pattern; the image processor is first needed when showDocument blurs a bitmap.
   */
  private final Lazy bitmapManagerLazy = LazyKt.lazy(BitmapManagerProvider.INSTANCE);

  /**
   * One Callbacks object lives for the whole view; showDocument and getCallbacks hand out this
   * same instance, so actions set once stay in force for later popups.
   */
  private Callbacks callbacks;
  private final View rootView;

  public DocumentConfirmPopupView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attrs, "attrs");
    View inflate = ViewGroup.inflate(getContext(), LayoutIds.layout_document_popup, this);
    Intrinsics.checkNotNullExpressionValue(inflate, "inflate(context, R.layou…out_document_popup, this)");
    rootView = inflate;
    // Starts with do-nothing actions, so a click before any action is set only vibrates and hides
    // the popup.
    callbacks = new Callbacks();
    initViews();
  }

  /**
   * The type id must have a localized name among SdkGlobals document types, or checkNotNull
   * throws. ignoreCase is false, so "{documentType}" is matched case-sensitively.
   */
  private final String buildDocumentTypeInfo(DocumentType type) {
    // The bullet prefix is added before substitution, so the result always starts with "· "
    // followed by the localized template with its placeholder filled in.
    String plusTitle = "· " + getContext().getString(ResultKeys.document_popup_document_type);
    DocumentType[] documentTypes = SdkGlobals.getDocumentTypes();
    Context context = getContext();
    Intrinsics.checkNotNullExpressionValue(context, "context");
    String findLocalizedName = DocumentTypeUtils.findLocalizedName(documentTypes, context, type.getId());
    Intrinsics.checkNotNull(findLocalizedName);
    return StringsKt.replace(plusTitle, "{documentType}", findLocalizedName, false);
  }

  /**
   * All six hint strings are loaded before the switch, although only one of them is returned.
   */
  private final String buildDocumentHint(DocumentType type) {
    String passport = "· " + getContext().getString(ResultKeys.document_popup_hint_passport);
    String driverLicense = "· " + getContext().getString(ResultKeys.document_popup_hint_drivers_license);
    String id = "· " + getContext().getString(ResultKeys.document_popup_hint_national_id);
    String healthInsurance = "· " + getContext().getString(ResultKeys.document_popup_hint_health_insurance);
    String proofOfAddress = "· " + getContext().getString(ResultKeys.document_popup_hint_proof_of_address);
    String vax = "· " + getContext().getString(ResultKeys.document_popup_hint_vaccination_card);

    // Both health insurance ids share one hint; any other id gets an empty string, without the
    // bullet prefix.
    switch (type.getId()) {
      case "PASSPORT":
        return passport;
      case "COVID_VACCINATION_CARD":
        return vax;
      case "NATIONAL_ID_CARD":
        return id;
      case "HEALTH_INSURANCE_CARD_US":
        return healthInsurance;
      case "HEALTH_INSURANCE_CARD":
        return healthInsurance;
      case "DRIVERS_LICENSE":
        return driverLicense;
      case "PROOF_OF_ADDRESS":
        return proofOfAddress;
      default:
        return "";
    }
  }

  /**
   * Every document type gets the same warning line with the bullet prefix.
   */
  private final String buildWarningText(DocumentType type) {
    return "· " + getContext().getString(ResultKeys.document_popup_warning);
  }

  /**
   * Typeface.BOLD is applied on top of the customized button typeface.
   */
  private final void initViews() {
    ((TitleTextView) rootView.findViewById(ViewIds.layout_document_popup_no)).setTypeface(SdkGlobals.getApiCustomization().findFontTypeface(TextRole.BUTTON), Typeface.BOLD);
    setupButtons();
  }

  private final void setupButtons() {
    View noButton = rootView.findViewById(ViewIds.layout_document_popup_no);
    Intrinsics.checkNotNullExpressionValue(noButton, "view.findViewById<View>(…layout_document_popup_no)");
    // Clicks are debounced by 1000 ms. Mask 1 gives vibrate its default duration.
    ViewUtils.setOnDebouncedClickListener(noButton, 1000L, () -> {
      VibrationController.Defaults.vibrate$default(getHapticManager(), 0L, 1, null);
      // The caller's retake action runs before hide, and hide(false) fades out over 300 ms; the
      // continue button below hides fast instead.
      callbacks.getRetakeAction().invoke();
      hide(false);
      return Unit.INSTANCE;
    });

    View continueButton = rootView.findViewById(ViewIds.layout_document_popup_continue);
    Intrinsics.checkNotNullExpressionValue(continueButton, "view.findViewById<View>(…_document_popup_continue)");
    ViewUtils.setOnDebouncedClickListener(continueButton, 1000L, () -> {
      VibrationController.Defaults.vibrate$default(getHapticManager(), 0L, 1, null);
      callbacks.getContinueAction().invoke();
      // Passing true makes hide use a null duration rather than 300 ms.
      hide(true);
      return Unit.INSTANCE;
    });
  }

  /**
   * The first call runs HapticManagerProvider; later calls return the cached controller.
   */
  private final VibrationController getHapticManager() {
    return (VibrationController) hapticManagerLazy.getValue();
  }

  private final ImageProcessor getBitmapManager() {
    return (ImageProcessor) bitmapManagerLazy.getValue();
  }

  @Override
  public Callbacks showDocument(DocumentType type, Bitmap bitmap) {
    Intrinsics.checkNotNullParameter(type, "document");
    View popupParent = rootView.findViewById(ViewIds.layout_document_popup_parent);
    ImageView blurredImage = rootView.findViewById(ViewIds.layout_document_popup_blurred_image);
    ImageView documentImage = rootView.findViewById(ViewIds.layout_document_popup_image);
    View infoContainer = rootView.findViewById(ViewIds.layout_document_popup_info);
    TextView infoText1 = rootView.findViewById(ViewIds.layout_document_popup_info_text_1);
    TextView infoText2 = rootView.findViewById(ViewIds.layout_document_popup_info_text_2);
    TextView infoText3 = rootView.findViewById(ViewIds.layout_document_popup_info_text_3);

    // Setting a click listener makes the parent clickable, so it consumes taps while shown instead
    // of letting them fall through to views beneath; hide removes it.
    popupParent.setOnClickListener(NoOpClickListener.INSTANCE);

    documentImage.setImageBitmap(bitmap);
    // The image processor is created here on the first showDocument call, through the lazy field.
    blurredImage.setImageBitmap(getBitmapManager().blur(bitmap));

    Intrinsics.checkNotNullExpressionValue(infoText1, "infoText1");
    infoText1.setText(buildDocumentTypeInfo(type));
    Intrinsics.checkNotNullExpressionValue(infoText2, "infoText2");
    infoText2.setText(buildDocumentHint(type));
    Intrinsics.checkNotNullExpressionValue(infoText3, "infoText3");
    infoText3.setText(buildWarningText(type));

    Intrinsics.checkNotNullExpressionValue(popupParent, "parent");
    // Fades the parent in over 300 ms; mask 4 leaves the third argument at its default.
    ViewUtils.animateVisibility$default(popupParent, true, 300L, null, 4, null);

    Intrinsics.checkNotNullExpressionValue(documentImage, "imageDoc");
    // Mask 6 (bits 1 and 2) leaves duration and the third argument at their defaults while hiding
    // the image, before animateScale brings it back in.
    ViewUtils.animateVisibility$default(documentImage, false, null, null, 6, null);
    ViewUtils.animateScale(documentImage, true, 300L, 300L);

    Intrinsics.checkNotNullExpressionValue(infoContainer, "infoView");
    // The info panel starts 2000 px below its place and slides up over 500 ms; hide sends it back
    // to the same offset in 300 ms.
    infoContainer.setTranslationY(2000.0f);
    infoContainer.animate().setDuration(500).translationY(0.0f).start();

    // Returns the view's single Callbacks so the caller can chain setContinueAction and
    // setRetakeAction on it.
    return callbacks;
  }

  @Override
  public void hide(boolean fast) {
    View infoView = rootView.findViewById(ViewIds.layout_document_popup_info);
    View parent = rootView.findViewById(ViewIds.layout_document_popup_parent);
    // Removing the listener makes the parent stop consuming taps once the popup is hidden.
    parent.setOnClickListener(null);
    // With fast true the duration is null and animateVisibility uses its own default; with false
    // the parent fades out over 300 ms.
    Long duration = fast ? null : 300L;
    Intrinsics.checkNotNullExpressionValue(parent, "parent");
    ViewUtils.animateVisibility$default(parent, false, duration, null, 4, null);
    infoView.animate().setDuration(300).translationY(2000.0f).start();
  }

  @Override
  public Callbacks getCallbacks() {
    return callbacks;
  }

  /**
   * Holds the two actions the buttons run; the setters return this for chaining, e.g.
   * callbacks.setContinueAction(a).setRetakeAction(b).
   */
  public final static class Callbacks {

    private  Function0<Unit> continueAction = DefaultContinueAction.INSTANCE;
    private Function0<Unit> retakeAction = DefaultRetakeAction.INSTANCE;

    public final Function0<Unit> getContinueAction() {
      return continueAction;
    }

    public final Function0<Unit> getRetakeAction() {
      return retakeAction;
    }

    /**
     * Replaces the action for every later Continue click; a null action throws instead of being
     * stored.
     */
    public final Callbacks setContinueAction(Function0<Unit> action) {
      Intrinsics.checkNotNullParameter(action, "action");
      continueAction = action;
      return this;
    }

    public final Callbacks setRetakeAction(Function0<Unit> action) {
      Intrinsics.checkNotNullParameter(action, "action");
      retakeAction = action;
      return this;
    }
  }
}
