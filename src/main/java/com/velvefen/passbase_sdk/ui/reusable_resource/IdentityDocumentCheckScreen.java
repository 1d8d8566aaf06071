/*
 * Shows the identity documents handed in through intent extras and lets the user tick which ones
 * to submit. onCreate rebuilds the document list from the extras and attaches a new presenter to
 * the screen. The presenter holds the screen as its view, whose methods build one row per
 * document, move the progress bar and toggle the action button's loading state. Row handlers and
 * toolbar actions reach the private presenter, vibration controller and analytics through static
 * accessors. Every tick change and submit is forwarded to the presenter, and one shared tip view
 * moves to whichever row's info button was tapped.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.capture.DocumentTypeUtils;
import com.velvefen.passbase_sdk.capture.SessionInfo;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.haptics.VibrationController;
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper;
import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.util.ProgressBarKt;
import com.velvefen.passbase_sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IdentityDocumentCheckScreen extends BaseActivity implements IdentityDocumentCheckView {
    /**
     * Static entry point, so callers can start the screen without an instance.
     */
    public static final Launcher launcher = new Launcher(null);
    /**
     * Assigned in onCreate. Until then screenPresenter throws
     * UninitializedPropertyAccessException.
     */
    private IdentityDocumentCheckPresenter presenter;
    /**
     * Created on the first findCachedView call and maps each view id to the view found for it.
     */
    private HashMap viewCache;
    /**
     * The provider runs only on the first getValue, and the same controller is returned
     * afterwards.
     */
    private final Lazy<VibrationController> vibrationControllerLazy = LazyKt.lazy(VibrationControllerProvider.INSTANCE);
    /**
     * Null until hideLoading assigns it from the layout.
     */
    private ActionButton actionButton;
    private final Lazy<ResourceHelper> resourceHelperLazy = LazyKt.lazy(ResourceHelperProvider.INSTANCE);

    /**
     * Static accessors give the separate handler classes access to this screen's private members.
     */
    public static final VibrationController screenVibrationController(IdentityDocumentCheckScreen screen) {
        return screen.getVibrationController();
    }

    public static final LogManager screenTracker(IdentityDocumentCheckScreen screen) {
        return screen.getAnalytics();
    }

    /**
     * Throws if called before onCreate has created the presenter, for example by a row handler
     * firing too early.
     */
    public static final IdentityDocumentCheckPresenter screenPresenter(IdentityDocumentCheckScreen screen) {
        IdentityDocumentCheckPresenter checkPresenter = screen.presenter;
        if (checkPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }

        return checkPresenter;
    }

    private final VibrationController getVibrationController() {
        return (VibrationController)this.vibrationControllerLazy.getValue();
    }

    private final ResourceHelper getResourceHelper() {
        return (ResourceHelper)this.resourceHelperLazy.getValue();
    }

    /**
     * Close shows the close confirmation through the presenter. Back logs, then follows onBackPressed. Both hide any
     * open tip first so it does not stay over the next screen.
     */
    private final void setupToolbarListeners() {
        final class CloseAction extends Lambda implements Function0 {
            CloseAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                IdentityDocumentCheckScreen.this.hideTips();
                IdentityDocumentCheckScreen.screenPresenter(IdentityDocumentCheckScreen.this).showCloseConfirmation();
            }
        }
        ((PBToolbarView)this.findCachedView(ViewIds.TOOLBAR)).setCloseButtonListener(new CloseAction());
        final class BackAction extends Lambda implements Function0 {
            BackAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                // Records the back tap through the analytics logger before any navigation.
                IdentityDocumentCheckScreen.screenTracker(IdentityDocumentCheckScreen.this).logCrash("IdentityDocumentCheckScreen click on back");
                IdentityDocumentCheckScreen.this.hideTips();
                // onBackPressed only navigates when the router has a previous step. Otherwise this
                // tap just hides the tips and the screen stays.
                IdentityDocumentCheckScreen.this.onBackPressed();
            }
        }
        ((PBToolbarView)this.findCachedView(ViewIds.TOOLBAR)).setBackButtonListener(new BackAction());
    }

    @Override
    public void showActionLoading() {
        ActionButton button = this.actionButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionBtn");
        }

        button.showLoading(true);
    }

    @Override
    public void hideActionLoading() {
        ActionButton button = this.actionButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionBtn");
        }

        button.hideLoading(false);
    }

    @Override
    public void setRange(Integer from, Integer to) {
        this.getAnalytics().logCrash("IdentityDocumentCheckScreen setProgressValue from " + from + " t " + to);
        View progressView = this.findViewById(ViewIds.REUSABLE_RESOURCE_PROGRESS);
        // Throws a NullPointerException if the layout has no progress bar with this id.
        Intrinsics.checkNotNullExpressionValue(progressView, "findViewById<ProgressBar…usable_resource_progress)");
        // true is the declared default of the third argument: the bar animates.
        ProgressBarKt.setNewProgress((ProgressBar)progressView, from, to, true);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.IDENTITY_DOCUMENT_CHECK_SCREEN;
    }

    @Override
    public void showErrorScreen() {
        SdkGlobals.getRouter().showErrorScreen(Boolean.TRUE, null);
    }

    @Override
    public void finishUpload() {
        // Goes through hideActionLoading, so it throws in the same way if hideLoading has not yet
        // bound the button.
        this.hideActionLoading();
    }

    /**
     * Looks up the map first and falls back to findViewById, storing the result. For example, the
     * first TOOLBAR request searches the view tree, and later requests return the stored view. A
     * null result is stored too, but reading it back gives null again, so that id is searched
     * again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Binds the header, tip close and submit button. This must run before showActionLoading or
     * hideActionLoading, which throw while the button is unset.
     */
    @Override
    public void hideLoading() {
        this.setupToolbarListeners();
        ((TextView)this.findViewById(ViewIds.REUSABLE_RESOURCE_TITLE)).setText(SdkGlobals.getSessionConfig().getUserId());
        // The badge reuses the user id that was just set as the title.
        TextView initialView = (TextView)this.findViewById(ViewIds.REUSABLE_RESOURCE_INITIAL);
        CharSequence userName = SdkGlobals.getSessionConfig().getUserId();
        // A null or empty user name hides the initial badge. Otherwise the badge
        // shows the first character of the name.
        boolean isEmpty = userName == null || userName.length() == 0;
        if (!isEmpty) {
            String name = SdkGlobals.getSessionConfig().getUserId();
            Intrinsics.checkNotNull(name);
            initialView.setText(String.valueOf(name.charAt(0)));
        } else {
            initialView.setVisibility(View.GONE);
        }

        // The tip's own close control only hides the tips and sends nothing to the presenter.
        this.findViewById(ViewIds.REUSABLE_RESOURCE_CLOSE).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                IdentityDocumentCheckScreen.this.hideTips();
            }
        });
        View actionView = this.findViewById(ViewIds.REUSABLE_RESOURCE_ACTION);
        Intrinsics.checkNotNullExpressionValue(actionView, "findViewById(R.id.passba…reusable_resource_action)");
        // The cast throws ClassCastException if the view with this id is not an ActionButton.
        this.actionButton = (ActionButton)actionView;
        ActionButton button = this.actionButton;
        // This check cannot fire here, because actionView was checked non-null just above.
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionBtn");
        }

        // Each submit press sends the current ticks to the presenter, which decides what to
        // upload.
        final class SubmitAction extends Lambda implements Function0 {
            SubmitAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                IdentityDocumentCheckScreen.screenPresenter(IdentityDocumentCheckScreen.this).submitSelected();
            }
        }
        // 1000 ms is the button's default click delay.
        button.setClickAction(1000L, new SubmitAction());
    }

    @Override
    public void showDocuments(List<SessionInfo> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        final LinearLayout container = (LinearLayout)this.findViewById(ViewIds.REUSABLE_RESOURCE_LIST);
        // Clears old rows, so a second call replaces the list instead of appending to it.
        container.removeAllViews();
        int position = 0;
        Iterator<SessionInfo> iterator = list.iterator();

        while(iterator.hasNext()) {
            SessionInfo doc = iterator.next();
            int index = position++;
            // Overflow guard for the running position. It only throws after more than
            // Integer.MAX_VALUE items.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            // Each document gets a freshly inflated row. The ids used below are looked up inside
            // that row only.
            View view = this.getLayoutInflater().inflate(LayoutIds.ITEM_DOCUMENT_CHECK, null);
            final CheckBox checkBox = (CheckBox)view.findViewById(ViewIds.CHECK_BOX);
            TextView textView = (TextView)view.findViewById(ViewIds.ITEM_TEXT);
            // The label is the localized name of the document's type, looked up in the SDK's
            // document type list.
            textView.setText(DocumentTypeUtils.findLocalizedName(SdkGlobals.getDocumentTypes(), this, doc.getType()));
            textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
            // Tapping the label toggles this row's box, with no click delay.
            ViewUtils.setOnClick(textView, 0L, new CheckRowClickHandler(doc, checkBox, this, container));
            // The change listener carries the document itself, so the presenter gets the id of
            // this row's document.
            checkBox.setOnCheckedChangeListener(new CheckChangeHandler(doc, this, container));
            // The info button gets the row's zero-based position. Mask 1 means the delay takes its
            // default, so the 0L passed here is ignored.
            ViewUtils.setOnClick$default(view.findViewById(ViewIds.INFO_BUTTON), 0L, new RowTipsHandler(index, this, container), 1, null);
            container.addView(view);
        }

        // Customization is applied again after the rows exist, so the new rows are covered as
        // well.
        this.getCustomizer().onScreenShown(this);
    }

    public void hideTips() {
        View tooltip = this.findViewById(ViewIds.REUSABLE_RESOURCE_TIP1);
        Intrinsics.checkNotNullExpressionValue(tooltip, "findViewById<View>(R.id.…e_reusable_resource_tip1)");
        // Hiding uses 100, against 300 when showing. In both calls mask 4 gives the null argument
        // its default.
        Long duration = 100L;
        ViewUtils.show$default(tooltip, false, duration, null, 4, null);
        View image = this.findViewById(ViewIds.REUSABLE_RESOURCE_IMG_1);
        Intrinsics.checkNotNullExpressionValue(image, "findViewById<View>(R.id.…_reusable_resource_img_1)");
        ViewUtils.show$default(image, false, duration, null, 4, null);
    }

    public void showTips(int index) {
        // Moves the tip down 36 dp per row. If dpToPx(36) is 108 and dpToPx(6) is 18, then index 2
        // puts the tip at 216 px and the image at 198 px. Index 0 leaves the tip at 0 and lifts
        // the image to -18 px.
        float spaceY = (float)(this.getResourceHelper().dpToPx(36) * index);
        float imageOffset = (float)(this.getResourceHelper().dpToPx(36) * index) - (float)this.getResourceHelper().dpToPx(6);
        View tooltip = this.findViewById(ViewIds.REUSABLE_RESOURCE_TIP1);
        tooltip.setTranslationY(spaceY);
        Long duration = 300L;
        ViewUtils.show$default(tooltip, true, duration, null, 4, null);
        View image = this.findViewById(ViewIds.REUSABLE_RESOURCE_IMG_1);
        // The image always sits 6 dp above the tip.
        image.setTranslationY(imageOffset);
        ViewUtils.show$default(image, true, duration, null, 4, null);
    }

    @Override
    public void onBackPressed() {
        // With no previous step the back press does nothing, so the screen cannot be dismissed
        // this way.
        if (SdkGlobals.getRouter().hasPreviousStep()) {
            // The router steps back before the activity finishes, and the close animation is then
            // applied to that finish.
            SdkGlobals.getRouter().goBack();
            super.onBackPressed();
            this.overridePendingTransition(AnimationIds.CLOSE_ENTER, AnimationIds.CLOSE_EXIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra holds one document passed in by the launcher.
        List<SessionInfo> mutableDocuments = new ArrayList<>();
        Intent intent = this.getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        Bundle arguments = intent.getExtras();
        if (arguments != null) {
            // Every key is read, whatever its name. List order follows keySet order, not the
            // numeric suffix that Launcher adds.
            Iterable<String> keys = arguments.keySet();
            if (keys != null) {
                for (String key : keys) {
                    Intent currentIntent = this.getIntent();
                    Intrinsics.checkNotNullExpressionValue(currentIntent, "intent");
                    Bundle extras = currentIntent.getExtras();
                    // A non-null value that is not a SessionInfo throws ClassCastException here.
                    // Null values are skipped.
                    SessionInfo document = (SessionInfo)(extras != null ? extras.getSerializable(key) : null);
                    if (document != null) {
                        mutableDocuments.add(document);
                    }
                }
            }
        }

        // The presenter must exist before attach. It receives the screen both as its view and
        // again with the collected documents.
        this.presenter = new IdentityDocumentCheckPresenter(this);
        IdentityDocumentCheckPresenter checkPresenter = this.presenter;
        if (checkPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }

        checkPresenter.attach(this, mutableDocuments);
        // Applies the opening transition to this screen's start.
        this.overridePendingTransition(AnimationIds.OPEN_ENTER, AnimationIds.OPEN_EXIT);
    }

    @Override
    public void showContent() {
        // Records a breadcrumb through the analytics logger before customizing.
        this.getAnalytics().logCrash("IdentityDocumentCheckScreen setCustomization");
        this.getCustomizer().onScreenShown(this);
        ((PBToolbarView)this.findCachedView(ViewIds.TOOLBAR)).setTitle(SdkGlobals.getApiCustomization().getLogoUrl(), SdkGlobals.getGraph().getImageLoader(), SdkGlobals.getGraph().getResourceHelper());
        ((PBToolbarView)this.findCachedView(ViewIds.TOOLBAR)).setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
        // The router runs its follow-up animation against this screen, passing the tip's close
        // view id.
        SdkGlobals.getRouter().showAnimationAfterStartAnimation(this, ViewIds.REUSABLE_RESOURCE_CLOSE);
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Public constructor that takes the marker and only delegates to the private one. The
         * static launcher field is built through it.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        // Starts the screen with each document stored under a numbered extra key.
        public final void start(Context context, SessionInfo[] intentValue) {
            Intrinsics.checkNotNullParameter(intentValue, "intentValue");
            Intent intent = new Intent(context, IdentityDocumentCheckScreen.class);
            Bundle bundle = new Bundle();
            int index = 0;

            for (SessionInfo document : intentValue) {
                // The key is the prefix plus the array position. For example, three documents are
                // stored under prefix_0, prefix_1 and prefix_2.
                bundle.putSerializable("{INTENT_IDENTITY_CHECK_DOCS_KEY}_" + index, document);
                index++;
            }

            intent.putExtras(bundle);
            // A null context means the intent is built but never started.
            if (context != null) {
                context.startActivity(intent);
            }

        }
    }
}
