/*
 * Builds the file error screen from its inflated root. It finds four child views, shows the logo
 * in the toolbar, fills the description from a template and routes both button clicks to the
 * presenter. The view references are held by interface or superclass type and are cast to concrete
 * widget types when they are bound. The factory returns a fresh instance each time, with every
 * dependency still unset.
 */
package com.velvefen.passbase_sdk.ui.error.file_error;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.download.FileFetcher;
import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.ui.custom_view.navigation.CustomizableButton;
import com.velvefen.passbase_sdk.ui.custom_view.navigation.SubtitleTextView;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.ToolbarViewContract;
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper;
import com.velvefen.passbase_sdk.ui.text.SpannedFormatter;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Binds the file error layout, fills in the description and sends both button clicks to the
 * presenter. The presenter, image loader, resource helper and formatter must all be set before
 * initView.
 */
public final class FileErrorViewImpl implements FileErrorView {
    /**
     * The click handlers read this field when a button is tapped, not when the listeners are
     * attached.
     */
    public FileErrorPresenter presenter;
    public FileFetcher imageLoader;
    public ResourceHelper resourceManager;
    public SpannedFormatter textController;
    public static final ViewFactory factory = new ViewFactory(null);
    private ToolbarViewContract toolbarView;
    private TextView descriptionText;
    private CustomizableButton backButton;
    private ActionButton retryButton;


    private final void bindViews(View view) {
        // findViewById returns null for a missing id, and the check on the next line turns that
        // into a NullPointerException that names the view.
        View child = view.findViewById(ViewIds.file_error_toolbar);
        Intrinsics.checkNotNullExpressionValue(child, "view.file_error_toolbar");
        // The cast throws ClassCastException if the layout places a different view type under this
        // id.
        this.toolbarView = (PBToolbarView)child;
        child = view.findViewById(ViewIds.file_error_description);
        Intrinsics.checkNotNullExpressionValue(child, "view.file_error_description");
        this.descriptionText = (SubtitleTextView)child;
        child = view.findViewById(ViewIds.file_error_back_button);
        Intrinsics.checkNotNullExpressionValue(child, "view.file_error_back_button");
        this.backButton = (CustomizableButton)child;
        child = view.findViewById(ViewIds.file_error_retry_button);
        Intrinsics.checkNotNullExpressionValue(child, "view.file_error_retry_button");
        this.retryButton = (ActionButton)child;
    }

    private final void showDescription() {
        TextView textView = this.descriptionText;
        // Throws if bindViews has not run yet.
        if(this.descriptionText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDescription");
        }

        SpannedFormatter formatter = this.textController;
        if(this.textController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textController");
        }

        textView = this.descriptionText;
        if(this.descriptionText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDescription");
        }

        Context context = textView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "tvDescription.context");
        // Each pair replaces a placeholder in the template. For example, "{allowedSize}" becomes
        // "10" and "{allowedTypes}" becomes "PNG, JPG". Both values are fixed here and are not
        // read from configuration.
        CharSequence description = formatter.getFormattedString(context, ResultKeys.file_error_description, CollectionsKt.listOf(new Pair[]{(new Pair("{allowedSize}", String.valueOf(10))), (new Pair("{allowedTypes}", "PNG, JPG"))}));
        textView.setText(description);
    }

    private final void bindClickListeners() {
        Button backButton = this.backButton;
        if(this.backButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
        }

        // The presenter is looked up on every click, so one set after initView is still used; a
        // click while none is set throws.
        backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                getPresenter().onBackClicked();
            }
        });
        // The retry button is held as an ActionButton but is used here only as a FrameLayout,
        // which is enough to attach a listener.
        FrameLayout retryButton = this.retryButton;
        if(this.retryButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRetry");
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                getPresenter().onRetryClicked();
            }
        });
    }

    private final void setupToolbar() {
        ToolbarViewContract toolbar = this.toolbarView;
        if(this.toolbarView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbarView");
        }

        // The logo URL is passed as the toolbar title, together with the image loader and the
        // resource helper.
        String title = SdkGlobals.getApiCustomization().getLogoUrl();
        FileFetcher imageLoader = this.imageLoader;
        if(this.imageLoader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLoader");
        }

        ResourceHelper resourceManager = this.resourceManager;
        if(this.resourceManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resourceManager");
        }

        toolbar.setTitle(title, imageLoader, resourceManager);
        toolbar = this.toolbarView;
        if(this.toolbarView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbarView");
        }

        // isWhiteLabeling is inverted here: true hides the title.
        toolbar.setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
    }

    /**
     * The order matters: setupToolbar, showDescription and bindClickListeners each throw if
     * bindViews has not filled their fields first.
     */
    public void initView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.bindViews(view);
        this.setupToolbar();
        this.showDescription();
        this.bindClickListeners();
    }

    /**
     * Throws an uninitialized-property exception when no presenter has been set.
     */
    public final FileErrorPresenter getPresenter() {
        FileErrorPresenter presenter = this.presenter;
        if(this.presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fileErrorPresenter");
        }

        return presenter;
    }

    public final void setPresenter(FileErrorPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "<set-?>");
        this.presenter = presenter;
    }

    public final void setImageLoader(FileFetcher imageLoader) {
        Intrinsics.checkNotNullParameter(imageLoader, "<set-?>");
        this.imageLoader = imageLoader;
    }

    public final void setResourceManager(ResourceHelper resourceManager) {
        Intrinsics.checkNotNullParameter(resourceManager, "<set-?>");
        this.resourceManager = resourceManager;
    }

    public final void setTextController(SpannedFormatter textController) {
        Intrinsics.checkNotNullParameter(textController, "<set-?>");
        this.textController = textController;
    }

    private FileErrorViewImpl() {
    }

    public FileErrorViewImpl(DefaultConstructorMarker marker) {
        this();
    }

    public static final class ViewFactory {
        /**
         * Each call returns a new view whose presenter, loader, helper and formatter are all still
         * unset.
         */
        public final FileErrorViewImpl create() {
            return new FileErrorViewImpl(null);
        }

        private ViewFactory() {
        }

        public ViewFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
