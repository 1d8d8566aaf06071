package com.velvefen.passbase_sdk.ui.identity_document_check;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvefen.passbase_sdk.capture.DocumentType;
import com.velvefen.passbase_sdk.capture.DocumentTypeUtils;
import com.velvefen.passbase_sdk.config.SdkGlobals;

/**
 * This class should contain only business logic and act based on the view's callbacks
 *
 */
public final class IdentityDocumentPresenter {

    /**
     * Set through setLifecycle. observeLifecycle does nothing while this is null.
     */
    private Lifecycle lifecycle;
    private final IdentityDocumentView view;

    public IdentityDocumentPresenter(IdentityDocumentView screenView) {
        this.view = screenView;
    }

    public final void showCloseConfirmation() {
        SdkGlobals.getRouter().showCloseConfirmation();
    }

    /**
     * Call setLifecycle first. Without a lifecycle no observer is added, and the ON_CREATE setup
     * below never runs.
     */
    public final void observeLifecycle() {
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public final void start() {
                    view.setRange(SdkGlobals.getRouter().getPreviousProgress(), SdkGlobals.getRouter().getCurrentProgress());
                    view.showDocuments();
                    view.hideLoading();
                    view.showContent();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public final void destroy() {
                }

            });
        }
    }

    /**
     * Clears the router's photos of the first reversible document type from
     * {@link SdkGlobals#getDocumentTypes()}, if any, and drops the session's results of that choice.
     */
    public final void selectDocument() {
        DocumentType documentType = null;
        // The loop stops at the first reversible match, so the order of getDocumentTypes decides
        // which type is chosen.
        for (DocumentType it : SdkGlobals.getDocumentTypes()) {
            if (it.isReversible()) {
                documentType = it;
                break;
            }
        }
        if (documentType != null) {
            SdkGlobals.getRouter().clearPhotoCache(documentType.getId());
        }
        // This runs even when no type matched. In that case no photos are cleared.
        SdkGlobals.getSessionConfig().removeCompleteDocuments();
    }


    public final void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * index must lie within getDocumentTypes(), or the array access throws.
     */
    public final void onDocumentClicked(int index) {
        String id = SdkGlobals.getDocumentTypes()[index].getId();
        DocumentTypeUtils.selectDocument(SdkGlobals.getDocumentTypes(), id);
    }
}
