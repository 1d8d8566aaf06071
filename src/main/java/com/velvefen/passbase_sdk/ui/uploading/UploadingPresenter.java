/*
 * Runs the uploading step. submitDocuments requires complete documents in the session, drops
 * back-side images for document types that need none, logs a JSON summary, validates the documents
 * and hands an UploadSubmitAction carrying the start time to requestVerification. That method
 * supplies the identity access key, creating the identity first if the session has none. The
 * action then submits the documents and passes the response to VerificationResultHandler, which
 * calls back through the static accessors. A lifecycle observer, registered by observeLifecycle
 * only after setLifecycle, fills the view on ON_CREATE.
 */
package com.velvefen.passbase_sdk.ui.uploading;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvefen.passbase_sdk.capture.DocumentTypeUtils;
import com.velvefen.passbase_sdk.capture.ScanResult;
import com.velvefen.passbase_sdk.capture.UploadImage;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.network2.CallbackHolder;
import com.velvefen.passbase_sdk.network.submit.SubmitHandler;
import com.velvefen.passbase_sdk.data.repository.user.UserRepository;
import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.parsing.ResponseParser;
import com.velvefen.passbase_sdk.util.validation.DocumentValidator;

import java.io.File;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploadingPresenter {
   private Lifecycle lifecycle;
   /**
    * Each Lazy runs its provider once, on the first getValue, so constructing the presenter calls
    * none of the providers.
    */
   private final Lazy identitiesApi;
   private final Lazy documentsApi;
   private final Lazy responseParser;
   private final Lazy analytics;
   private final DocumentValidator documentValidator;
   private final UploadingView screenView;

   public UploadingPresenter(UploadingView screenView, DocumentValidator documentValidator) {
      Intrinsics.checkNotNullParameter(screenView, "screenView");
      Intrinsics.checkNotNullParameter(documentValidator, "documentValidator");
      this.screenView = screenView;
      this.documentValidator = documentValidator;
      this.identitiesApi = LazyKt.lazy(IdentitiesApiProvider.INSTANCE);
      this.documentsApi = LazyKt.lazy(DocumentsApiProvider.INSTANCE);
      this.responseParser = LazyKt.lazy(ResponseParserProvider.INSTANCE);
      this.analytics = LazyKt.lazy(AnalyticsProvider.INSTANCE);
   }

   /**
    * These public static accessors and forwarders let the separate callback classes in this
    * package use private state and methods; the getter forms also trigger lazy resolution.
    */
   public static final ResponseParser responseParserOf(UploadingPresenter presenter) {
      return presenter.getResponseParser();
   }

   public static final LogManager analyticsOf(UploadingPresenter presenter) {
      return presenter.getAnalytics();
   }

   public static final UploadingView screenViewOf(UploadingPresenter presenter) {
      return presenter.screenView;
   }

   public static final SubmitHandler documentsApiOf(UploadingPresenter presenter) {
      return presenter.getDocumentsApi();
   }

   public static final void showErrorScreen(UploadingPresenter presenter) {
      presenter.showErrorScreen();
   }

   public static final void logUploadStatistics(UploadingPresenter presenter, boolean success, String response, long startTime) {
      presenter.logUploadStatistics(success, response, startTime);
   }

   private final UserRepository getIdentitiesApi() {
      return (UserRepository)this.identitiesApi.getValue();
   }

   /**
    * Passes the session access key to onAccessKey. If the key is null or empty, it first sends an
    * identity request for identityId. A null identityId or a failed request opens the error screen
    * with (TRUE, null), and onAccessKey is never called.
    */
   private final void requestVerification(Function1<? super String, Unit> onAccessKey) {
      CharSequence accessKey = SdkGlobals.getSessionConfig().getIdentityAccessKey();
      // Null and zero length both count as missing, so an empty stored key also leads to an
      // identity request.
      boolean accessKeyMissing = accessKey == null || accessKey.length() == 0;

      if (accessKeyMissing) {
         String identityId = SdkGlobals.getSessionConfig().getUserId();
         // With neither a key nor an identity id nothing can be requested, so the flow stops at
         // the error screen.
         if (identityId == null) {
            SdkGlobals.getRouter().showErrorScreen(Boolean.TRUE, null);
            return;
         }

         // Local class that captures onAccessKey and this presenter; its arity of 3 matches
         // invoke's three arguments.
         class IdentityRequestCallback extends Lambda implements Function3 {
            IdentityRequestCallback() {
               super(3);
            }

            public final void onResult(String response, boolean success, Integer code) {
               // A failed identity request opens the error screen, and no documents are sent.
               if (!success) {
                  UploadingPresenter.this.showErrorScreen();
                  return;
               }
               // Storing the parsed key in the session is what makes it visible to onAccessKey and
               // to UploadSubmitAction, which both read it back from there.
               SdkGlobals.getSessionConfig().setIdentityAccessKey(UploadingPresenter.responseParserOf(UploadingPresenter.this).getIdentityAccessKey(response));
               // The key passed on is read back from the session config, not from response.
               onAccessKey.invoke(SdkGlobals.getSessionConfig().getIdentityAccessKey());
            }

            @Override
            public Object invoke(Object response, Object success, Object code) {
               // Unboxing the success argument means a null value throws NullPointerException
               // before onResult runs.
               this.onResult((String)response, (Boolean)success, (Integer)code);
               return Unit.INSTANCE;
            }
         }

         this.getIdentitiesApi().createUser(identityId, SdkGlobals.getSessionConfig().getConsentDate(), new CallbackHolder(new IdentityRequestCallback()));
      } else {
         // With a key already present, onAccessKey runs directly on the calling thread and no
         // identity request is made.
         onAccessKey.invoke(SdkGlobals.getSessionConfig().getIdentityAccessKey());
      }

   }

   private final SubmitHandler getDocumentsApi() {
      return (SubmitHandler)this.documentsApi.getValue();
   }

   /**
    * Opens the router error screen with (TRUE, null), the same arguments as the other failure
    * paths here.
    */
   private final void showErrorScreen() {
      SdkGlobals.getRouter().showErrorScreen(Boolean.TRUE, null);
   }

   private final LogManager getAnalytics() {
      return (LogManager)this.analytics.getValue();
   }

   private final ResponseParser getResponseParser() {
      return (ResponseParser)this.responseParser.getValue();
   }

   private final void logUploadStatistics(boolean success, String response, long startTime) {
      // The duration is in milliseconds since the caller's start time.
      long duration = System.currentTimeMillis() - startTime;
      Iterator<ScanResult> scanIterator = SdkGlobals.getSessionConfig().getDocuments().iterator();
      int totalSizeKb = 0;
      int documentCount = 0;

      while(scanIterator.hasNext()) {
         ScanResult scanResult = scanIterator.next();
         // documentCount counts scan results, not images.
         ++documentCount;
         for (UploadImage image : scanResult.getImageData()) {
            // Each file's size is floored to whole KB before summing, so files of 1500 and 3000
            // bytes add 1 + 2 = 3. A path with no file behind it adds 0.
            totalSizeKb += (int)(new File(image.getPath()).length() / 1024);
         }
      }

      LogManager analytics = this.getAnalytics();
      if (response == null) {
         response = "";
      }

      LogManager.DefaultImpls.logFinalResourceUploading$default(analytics, success, response, 0, duration, totalSizeKb, documentCount, null, 64, null);
   }

   public final void showCloseConfirmation() {
      SdkGlobals.getRouter().showCloseConfirmation();
   }

   public final void observeLifecycle() {
      Lifecycle lifecycle = this.lifecycle;
      // Without an earlier setLifecycle call no observer is registered and the view is never
      // filled.
      if (lifecycle != null) {
         lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public final void start() {
               UploadingPresenter.this.screenView.setRange(SdkGlobals.getRouter().getPreviousProgress(), SdkGlobals.getRouter().getCurrentProgress());
               UploadingPresenter.this.screenView.hideLoading();
               UploadingPresenter.this.screenView.showContent();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public final void destroy() {
            }
         });
      }

   }

   public final void nextStep() {
      SdkGlobals.getRouter().nextStep();
   }

   public final void setLifecycle(Lifecycle lifecycle) {
      this.lifecycle = lifecycle;
   }

   /**
    * Three outcomes. With no upload data and a reusable step, the flow moves to the next step.
    * With no upload data otherwise, the error screen opens with TRUE. With data, the results are pruned,
    * logged, validated and submitted.
    */
   public final void submitDocuments() {
      try {
         boolean hasUploadData = SdkGlobals.getSessionConfig().hasCompleteDocuments();
         // Intrinsics.areEqual against Boolean.TRUE treats a null answer from the router like
         // false, so only an explicit TRUE skips ahead when data is missing.
         if (Intrinsics.areEqual(SdkGlobals.getRouter().isReusableStepExist(), Boolean.TRUE) && !hasUploadData) {
            this.nextStep();
         } else if (!hasUploadData) {
            SdkGlobals.getRouter().showErrorScreen(Boolean.TRUE, null);
         } else {
            // The uploading indicator goes on before any pruning or request work starts.
            this.screenView.showUploading(true);

            // Back side images are dropped for document types that do not need one
            for (ScanResult scanResult : SdkGlobals.getSessionConfig().getDocuments()) {
               // Whether a back image is needed is decided per scan result id, checked against the
               // global document type list.
               if (!DocumentTypeUtils.isBackNeeded(SdkGlobals.getDocumentTypes(), scanResult.getId())) {
                  Iterator<UploadImage> imageIterator = scanResult.getImageData().iterator();

                  while(imageIterator.hasNext()) {
                     UploadImage image = imageIterator.next();
                     if (image.isBack()) {
                        // Removing through the iterator rather than through the list avoids
                        // ConcurrentModificationException during the loop.
                        imageIterator.remove();
                     }
                  }
               }
            }

            JSONObject payload = new JSONObject();
            JSONArray docs = new JSONArray();

            // Builds one object per scan result, for example
            // {"docs":[{"id":"a","isChosenByUser":true,"imageData":["/p/1.jpg"]}]}. The
            // isChosenByUser value is taken from isComplete.
            for (ScanResult scanResult : SdkGlobals.getSessionConfig().getDocuments()) {
               JSONObject doc = new JSONObject();
               doc.put("id", scanResult.getId());
               doc.put("isChosenByUser", scanResult.isComplete());
               JSONArray imageData = new JSONArray();
               Iterator<UploadImage> imageIterator = scanResult.getImageData().iterator();

               while(imageIterator.hasNext()) {
                  imageData.put(imageIterator.next().getPath());
               }

               doc.put("imageData", imageData);
               docs.put(doc);
            }

            payload.put("docs", docs);
            // The payload goes only to the debug log; UploadSubmitAction reads the documents it
            // sends from the session config again.
            LogManager.DefaultImpls.sendMessage$default(this.getAnalytics(), "UploadingPresenter SEND DATA", LogLevel.DEBUG, payload, false, null, 24, null);
            // A failed validation sends no request and opens the error screen with (TRUE, null).
            if (this.documentValidator.validateDocuments(SdkGlobals.getSessionConfig().getDocuments())) {
               this.screenView.showUploading(true);
               // The start time is taken before requestVerification, so any identity request it
               // makes counts toward the logged upload duration.
               long startTime = System.currentTimeMillis();
               this.requestVerification(new UploadSubmitAction(this, startTime));
            } else {
               this.showErrorScreen();
            }

         }
      } catch (Throwable thrown) {
         // JSONObject.put declares the checked JSONException; sneakyThrow lets that exception, or
         // any other throwable, leave unchanged without a throws clause.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable, checked ones included, without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
