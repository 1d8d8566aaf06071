/*
 * Drives the screen that lists reusable identity documents. attach stores the list. On the
 * activity's create event it sets the progress range, swaps the loading state for content and
 * shows the documents. The view reports selection changes through updateSelection, which records
 * each one in the entry's verified flag. submitSelected collects the flagged ids and either moves
 * straight to the next step or uploads them. The upload callback then picks the error screen or
 * new steps followed by finishUpload. The uploader, response parser and delay scheduler are
 * resolved lazily from the global SDK graph.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvefen.passbase_sdk.capture.SessionInfo;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.verification.ContentBundle;
import com.velvefen.passbase_sdk.network2.CallbackHolder;
import com.velvefen.passbase_sdk.network.submit.SubmitHandler;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;
import com.velvefen.passbase_sdk.parsing.ResponseParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IdentityDocumentCheckPresenter {
   /**
    * Each lazy dependency is fetched from SdkGlobals' graph on its first getValue. The delay
    * scheduler is reached only after a successful upload whose key parses to a bundle.
    */
   private final Lazy delayScheduler;
   /**
    * Empty until attach replaces it with the caller's own list. updateSelection then changes that
    * list's entries in place.
    */
   private List<SessionInfo> reusableResources;
   private final Lazy responseParser;
   private final Lazy uploader;
   private final IdentityDocumentCheckView view;

   public IdentityDocumentCheckPresenter(IdentityDocumentCheckView screenView) {
      this.view = screenView;
      this.reusableResources = new ArrayList<>();
      this.uploader = LazyKt.lazy(UploaderProvider.INSTANCE);
      this.responseParser = LazyKt.lazy(ResponseParserProvider.INSTANCE);
      this.delayScheduler = LazyKt.lazy(DelaySchedulerProvider.INSTANCE);
   }

   /**
    * The nested callback classes use these static accessors to reach the presenter's lazy
    * dependencies and view.
    */
   public static final DelayScheduler delaySchedulerOf(IdentityDocumentCheckPresenter presenter) {
      return presenter.getDelayScheduler();
   }

   public static final ResponseParser responseParserOf(IdentityDocumentCheckPresenter presenter) {
      return presenter.getResponseParser();
   }

   public static final IdentityDocumentCheckView viewOf(IdentityDocumentCheckPresenter presenter) {
      return presenter.view;
   }

   private final DelayScheduler getDelayScheduler() {
      return (DelayScheduler) this.delayScheduler.getValue();
   }

   private final ResponseParser getResponseParser() {
      return (ResponseParser) this.responseParser.getValue();
   }

   private final SubmitHandler getUploader() {
      return (SubmitHandler) this.uploader.getValue();
   }

   /**
    * Used when nothing is selected. The router advances with no submission.
    */
   private final void proceedWithoutUpload() {
      SdkGlobals.getRouter().nextStep();
   }

   /**
    * Submits the given ids under the current identity access key, read from the global session
    * config at call time. The callback decides the next screen from the success flag and the returned key.
    */
   private final void uploadResources(List<String> ids) {
      // Loading is shown before the submit starts. Any of the three callback outcomes can follow.
      this.view.showActionLoading();
      final class UploadCallback extends Lambda implements Function3 {
         UploadCallback() {
            super(3);
         }

         @Override
         public Object invoke(Object resourceKey, Object success, Object code) {
            this.onResult((String) resourceKey, (Boolean) success, (Integer) code);
            return Unit.INSTANCE;
         }

         public final void onResult(String resourceKey, boolean success, Integer code) {
            // Any failed submission opens the error screen. The code argument is never inspected.
            if (!success) {
               SdkGlobals.getRouter().showErrorScreen(Boolean.TRUE, null);
            } else {
               ContentBundle bundle = IdentityDocumentCheckPresenter.responseParserOf(IdentityDocumentCheckPresenter.this).getVerificationSteps(resourceKey);
               // With no translation for the key, the view opens the error screen. No bundle
               // screen opens and finishUpload is not scheduled.
               if (bundle == null) {
                  IdentityDocumentCheckPresenter.viewOf(IdentityDocumentCheckPresenter.this).showErrorScreen();
               } else {
                  ContentBundle content = bundle;
                  // An empty group map is swapped for a new bundle with one group, "uploading",
                  // holding an empty list. For example, a key that parses to groups {} is routed
                  // as {uploading: []}, and the parsed bundle is left untouched.
                  if (bundle.getGroups().isEmpty()) {
                     content = new ContentBundle();
                     content.setGroups(MapsKt.mutableMapOf(new Pair<String, List<String>>("uploading", new ArrayList<>())));
                  }

                  // The router receives the steps before finishUpload is posted, so the view
                  // finishes after the new steps are in place.
                  SdkGlobals.getRouter().updateSteps(content, false, "reusable_resources");
                  final class FinishUploadAction extends Lambda implements Function0 {
                     FinishUploadAction() {
                        super(0);
                     }

                     @Override
                     public Object invoke() {
                        this.invokeAction();
                        return Unit.INSTANCE;
                     }

                     public final void invokeAction() {
                        IdentityDocumentCheckPresenter.viewOf(IdentityDocumentCheckPresenter.this).finishUpload();
                     }
                  }
                  // Mask 1 lets the delay argument fall back to its default value.
                  DelayScheduler.DelayDefaults.postDelayed(IdentityDocumentCheckPresenter.delaySchedulerOf(IdentityDocumentCheckPresenter.this), 0L, new FinishUploadAction(), 1, null);
               }
            }

         }
      }
      // The identity access key is read when the submit starts. A key set later does not change
      // this request.
      this.getUploader().submitIds(SdkGlobals.getSessionConfig().getIdentityAccessKey(), ids, new CallbackHolder(new UploadCallback()));
   }

   public final void attach(AppCompatActivity context, List<SessionInfo> reusableList) {
      // Only the reference is stored, so selection changes show in the caller's list too.
      this.reusableResources = reusableList;
      context.getLifecycle().addObserver(new LifecycleObserver() {
         @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
         public final void destroy() {
         }

         @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
         public final void start() {
            // The progress range runs from the router's previous progress to its current one.
            IdentityDocumentCheckPresenter.viewOf(IdentityDocumentCheckPresenter.this).setRange(SdkGlobals.getRouter().getPreviousProgress(), SdkGlobals.getRouter().getCurrentProgress());
            IdentityDocumentCheckPresenter.viewOf(IdentityDocumentCheckPresenter.this).hideLoading();
            IdentityDocumentCheckPresenter.viewOf(IdentityDocumentCheckPresenter.this).showContent();
            IdentityDocumentCheckPresenter.this.showReusables();
         }
      });
   }

   public final void showCloseConfirmation() {
      SdkGlobals.getRouter().showCloseConfirmation();
   }

   public final void showReusables() {
      this.view.showDocuments(this.reusableResources);
   }

   public final void submitSelected() {
      // Two passes: first keep the entries whose verified flag is set, then map them to ids in
      // list order. For entries A (verified), B (not) and C (verified) the ids are [A, C] and
      // uploadResources runs. With none verified, the router's nextStep runs instead.
      Iterable<SessionInfo> resources = this.reusableResources;
      Collection<SessionInfo> selected = new ArrayList<>();
      Iterator<SessionInfo> resourceIterator = resources.iterator();

      SessionInfo resource;
      while (resourceIterator.hasNext()) {
         resource = resourceIterator.next();
         if (resource.isVerified()) {
            selected.add(resource);
         }
      }

      Iterable<SessionInfo> selectedResources = selected;
      // The capacity comes from the filtered collection's size. 10 is only the fallback when the
      // iterable is not a collection.
      Collection ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(selectedResources, 10));
      Iterator<SessionInfo> selectedIterator = selectedResources.iterator();

      while (selectedIterator.hasNext()) {
         ids.add(selectedIterator.next().getId());
      }

      List idList = CollectionsKt.toList(ids);
      if (idList.isEmpty()) {
         this.proceedWithoutUpload();
      } else {
         this.uploadResources(idList);
      }

   }

   /**
    * Sets the flag on the first entry whose id equals the given one, compared null-safely. An
    * unknown id changes nothing, and a duplicate id updates only its first entry.
    */
   public final void updateSelection(String id, boolean verified) {
      Iterator<SessionInfo> iterator = this.reusableResources.iterator();

      SessionInfo match;
      while (true) {
         if (iterator.hasNext()) {
            SessionInfo candidate = iterator.next();
            if (!Intrinsics.areEqual(candidate.getId(), id)) {
               continue;
            }

            match = candidate;
            break;
         }

         // Reached only when the list is exhausted without a match.
         match = null;
         break;
      }

      if (match != null) {
         match.setVerified(verified);
      }

   }
}
