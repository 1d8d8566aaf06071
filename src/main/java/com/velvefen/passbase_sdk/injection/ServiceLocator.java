package com.velvefen.passbase_sdk.injection;

import android.content.Context;

import com.google.mlkit.common.MlKit;

import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.analytics.SessionLogger;
import com.velvefen.passbase_sdk.capture.SelfieSettings;
import com.velvefen.passbase_sdk.challenge.repository.ChallengeRepositoryImpl;
import com.velvefen.passbase_sdk.challenge.repository.NetworkCallback;
import com.velvefen.passbase_sdk.crash.CrashHook;
import com.velvefen.passbase_sdk.crash.CrashReporter;
import com.velvefen.passbase_sdk.data.repository.user.RequestSender;
import com.velvefen.passbase_sdk.data.repository.user.UserRepositoryImpl;
import com.velvefen.passbase_sdk.document.DocumentMapperImpl;
import com.velvefen.passbase_sdk.document.ResultMapper;
import com.velvefen.passbase_sdk.domain.repository.settings.FileUploader;
import com.velvefen.passbase_sdk.domain.repository.settings.SettingsRepository;
import com.velvefen.passbase_sdk.download.FileFetcher;
import com.velvefen.passbase_sdk.download.UrlImageLoader;
import com.velvefen.passbase_sdk.haptics.VibrationController;
import com.velvefen.passbase_sdk.haptics.VibratorHelper;
import com.velvefen.passbase_sdk.imaging2.DefaultImageProcessor;
import com.velvefen.passbase_sdk.imaging2.ImageProcessor;
import com.velvefen.passbase_sdk.localization.RemoteLocalization;
import com.velvefen.passbase_sdk.localization.RemoteLocalizationManager;
import com.velvefen.passbase_sdk.lottie.AnimationListener;
import com.velvefen.passbase_sdk.lottie.LottieColorCustomizer;
import com.velvefen.passbase_sdk.log.LogStorage;
import com.velvefen.passbase_sdk.logs.LogsRepository;
import com.velvefen.passbase_sdk.logs.SessionHandler;
import com.velvefen.passbase_sdk.network.ApiClient;
import com.velvefen.passbase_sdk.network.form.FormParamsBuilderImpl;
import com.velvefen.passbase_sdk.network.multipart.MultipartRequestBuilderImpl;
import com.velvefen.passbase_sdk.network.submit.SubmitHandler;
import com.velvefen.passbase_sdk.network.submit.VerificationRepository;
import com.velvefen.passbase_sdk.parsing.ApiResponseParser;
import com.velvefen.passbase_sdk.parsing.ConfigRepository;
import com.velvefen.passbase_sdk.permission.PermissionHandler;
import com.velvefen.passbase_sdk.permission.PermissionManager;
import com.velvefen.passbase_sdk.picker.FilePicker;
import com.velvefen.passbase_sdk.picker.ImagePicker;
import com.velvefen.passbase_sdk.storage.local.LocalDb;
import com.velvefen.passbase_sdk.storage.local.LocalStore;
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorNavigator;
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorNavigatorImpl;
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorPresenter;
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorPresenterImpl;
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorView;
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorViewImpl;
import com.velvefen.passbase_sdk.ui.flow.FlowController;
import com.velvefen.passbase_sdk.ui.flow.FlowHandler;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualNavigator;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualNavigatorImpl;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualPresenter;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualPresenterImpl;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualUiCommander;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualView;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualViewImpl;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessUiCommander;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraController;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraService;
import com.velvefen.passbase_sdk.ui.locale.AndroidLocalizationHelper;
import com.velvefen.passbase_sdk.ui.locale.LocalizationHelper;
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualNavigator;
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualNavigatorImpl;
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualPresenter;
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualPresenter2;
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualView;
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualViewImpl;
import com.velvefen.passbase_sdk.ui.resource.AndroidResourceHelper;
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper;
import com.velvefen.passbase_sdk.ui.text.HtmlSpannedFormatter;
import com.velvefen.passbase_sdk.ui.text.SpannedFormatter;
import com.velvefen.passbase_sdk.util.date.DateFormatter;
import com.velvefen.passbase_sdk.util.date.IsoDateFormatter;
import com.velvefen.passbase_sdk.util.delay.DelayManager;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;
import com.velvefen.passbase_sdk.util.validation.DocumentValidator;
import com.velvefen.passbase_sdk.util.validation.UploadDocumentValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Builds the whole SDK object graph once, in a fixed order, and wires it with setters. Getters
 * expose each object through an interface type. When tracing the wiring, go by each field's type,
 * not its name.
 */
public final class ServiceLocator {
    public static final Factory FACTORY = new Factory(null);

    private final CrashReporter preferences;

    private final PermissionManager sessionStore;

    private final AndroidResourceHelper analyticsTracker;

    private final SettingsRepository documentRepository;

    private final HtmlSpannedFormatter permissionChecker;

    private final AndroidLocalizationHelper imageProcessor;

    private final UserRepositoryImpl cameraRepository;

    private final VerificationRepository selfieRepository;

    private final DefaultImageProcessor deviceInfo;

    private final CameraController livenessViewModel;

    private final ChallengeRepositoryImpl verificationRepository;

    private final FlowController fileUtils;

    private final IsoDateFormatter httpSettings;

    private final DelayManager logger;

    private final UploadDocumentValidator networkMonitor;

    private final LocalDb database;

    private final FileErrorNavigatorImpl errorHandler;

    private final FileErrorPresenterImpl errorView;

    private final FileErrorViewImpl errorState;

    private final VibratorHelper secureStorage;

    private final UrlImageLoader systemInfo;

    private final ImagePicker tokenStore;

    private final ApiResponseParser localeProvider;

    private final LivenessManualNavigatorImpl livenessCallback;

    private final LivenessManualPresenterImpl livenessPresenter;

    private final LivenessUiCommander livenessController;

    private final LivenessManualViewImpl livenessModel;

    private final SessionLogger appLogger;

    private final LogsRepository uploadRepository;

    private final RemoteLocalizationManager remoteConfig;

    private final MicroblinkManualPresenter2 microblinkPresenter;

    private final MicroblinkManualNavigatorImpl microblinkController;

    private final MicroblinkManualViewImpl microblinkModel;

    private final FormParamsBuilderImpl deviceProvider;

    private final MultipartRequestBuilderImpl networkProvider;

    private final DocumentMapperImpl sensorProvider;

    private final LottieColorCustomizer sdkSettings;

    private final SelfieSettings sessionConfig;

    private final ApiClient apiClient;

    private final LogStorage keyValueStore;

    public static final class Factory {
        private Factory() {
            super();
        }

        /**
         * The marker is never read. create passes null only to reach the private constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Every call builds a new locator and a full new object graph. Nothing here caches the
         * result.
         */
        public final ServiceLocator create(Context context) {
            return new ServiceLocator(context, null);
        }
    }

    /**
     * Ordering rule: a create call may only receive objects built above it. References that would
     * form a cycle are set by setters after both sides exist.
     */
    private ServiceLocator(Context context) {
        super();
        // An IllegalStateException from this initialization is ignored
        try {
            MlKit.initialize(context);
        } catch (IllegalStateException ignored) {
        }
        // Everything from here on runs whether or not the guarded call above threw
        // IllegalStateException.
        this.preferences = CrashReporter.factory.create();
        this.appLogger = SessionLogger.Companion.newInstance();
        // The API client takes the session logger at creation, so appLogger must be built first.
        this.apiClient = ApiClient.FACTORY.create(this.appLogger);
        this.database = LocalDb.Companion.create(context);
        this.keyValueStore = LogStorage.Companion.create(context);
        // The database is created before the logger is attached, so the logger goes in by setter.
        this.database.setLogManager(this.appLogger);
        this.deviceProvider = FormParamsBuilderImpl.Companion.create();
        this.networkProvider = MultipartRequestBuilderImpl.Companion.create();
        this.sensorProvider = DocumentMapperImpl.Companion.create();
        // The settings, user, challenge and verification repositories all share the one ApiClient
        // built above.
        this.documentRepository = SettingsRepository.Factory.create(this.apiClient, this.database);
        this.cameraRepository = UserRepositoryImpl.Companion.create(this.apiClient);
        this.verificationRepository = ChallengeRepositoryImpl.Companion.create2(this.apiClient);
        this.selfieRepository = VerificationRepository.Factory.create(this.apiClient, this.networkProvider, this.deviceProvider);
        // The logs repository needs keyValueStore, apiClient and appLogger, all of which are built
        // above.
        this.uploadRepository = LogsRepository.Factory.create(this.keyValueStore, this.apiClient, this.appLogger);
        this.verificationRepository.setLogManager(this.appLogger);
        // This closes the cycle between logger and logs repository. The repository got the logger
        // at creation; the logger gets the repository here.
        this.appLogger.setLogsRepository(this.uploadRepository);
        this.documentRepository.setLogManager(this.appLogger);
        this.cameraRepository.setLogManager(this.appLogger);
        this.selfieRepository.setLogManager(this.appLogger);
        this.analyticsTracker = AndroidResourceHelper.factory.create(context);
        this.sessionStore = PermissionManager.Factory.create();
        // This one camera controller is shared by the liveness view and presenter and by the
        // Microblink view and presenter.
        this.livenessViewModel = CameraController.Companion.create(context);
        this.networkMonitor = UploadDocumentValidator.factory.create();
        this.systemInfo = UrlImageLoader.Factory.create();
        this.remoteConfig = RemoteLocalizationManager.Companion.create();
        this.sdkSettings = LottieColorCustomizer.Factory.create(context);
        this.fileUtils = FlowController.Companion.create(context);
        this.localeProvider = ApiResponseParser.Companion.create();
        this.logger = DelayManager.factory.create();
        this.imageProcessor = AndroidLocalizationHelper.factory.create(context);
        this.secureStorage = VibratorHelper.Factory.create(context);
        this.deviceInfo = DefaultImageProcessor.Companion.create(context);
        this.httpSettings = IsoDateFormatter.factory.create();
        this.tokenStore = ImagePicker.factory.create(context);
        this.permissionChecker = HtmlSpannedFormatter.factory.create();
        this.analyticsTracker.setLogManager(this.appLogger);
        // Remote localization reads through the settings repository built earlier, so that
        // repository must exist before this call.
        this.remoteConfig.setSettingsRepository(this.documentRepository);
        this.networkMonitor.setLogManager(this.appLogger);
        this.sdkSettings.setLogManager(this.appLogger);
        this.localeProvider.setLogManager(this.appLogger);
        this.preferences.setLogManager(this.appLogger);
        this.imageProcessor.setLogManager(this.appLogger);
        // The image processor reuses the same local database as its file source.
        this.deviceInfo.setFileDataSource(this.database);
        this.deviceInfo.setLogManager(this.appLogger);
        // The date formatter must already exist when it is attached to the logger.
        this.appLogger.setDateManager(this.httpSettings);
        this.livenessModel = LivenessManualViewImpl.FACTORY.create();
        this.livenessPresenter = LivenessManualPresenterImpl.factory.create();
        this.livenessController = LivenessUiCommander.FACTORY.create();
        this.livenessCallback = LivenessManualNavigatorImpl.Companion.create();
        // The liveness view and presenter refer to each other. All four liveness objects are
        // created first and then linked by setters.
        this.livenessModel.setPresenter(this.livenessPresenter);
        this.livenessModel.setCameraService(this.livenessViewModel);
        this.livenessPresenter.setView(this.livenessModel);
        this.livenessPresenter.setUiCommander(this.livenessController);
        this.livenessPresenter.setNavigator(this.livenessCallback);
        this.livenessPresenter.setResourceManager(this.analyticsTracker);
        this.livenessPresenter.setCameraService(this.livenessViewModel);
        this.livenessPresenter.setChallengeRepository(this.verificationRepository);
        this.livenessPresenter.setJsonParser(this.localeProvider);
        this.livenessPresenter.setLogManager(this.appLogger);
        this.livenessPresenter.setDelayManager(this.logger);
        // The commander sends events to the view and calls back into the presenter. It shares the
        // presenter's navigator, resource helper, parser and delay manager.
        this.livenessController.setView(this.livenessModel);
        this.livenessController.setPresenter(this.livenessPresenter);
        this.livenessController.setNavigator(this.livenessCallback);
        this.livenessController.setResourceManager(this.analyticsTracker);
        this.livenessController.setJsonParser(this.localeProvider);
        this.livenessController.setDelayManager(this.logger);
        this.microblinkModel = MicroblinkManualViewImpl.factory.create();
        this.microblinkPresenter = MicroblinkManualPresenter2.Factory.create(context);
        this.microblinkController = MicroblinkManualNavigatorImpl.factory.create();
        this.microblinkModel.setPresenter(this.microblinkPresenter);
        // The Microblink view gets the same camera controller as the liveness view.
        this.microblinkModel.setCameraService(this.livenessViewModel);
        this.microblinkPresenter.setMicroblinkManualView(this.microblinkModel);
        this.microblinkPresenter.setMicroblinkManualNavigator(this.microblinkController);
        this.microblinkPresenter.setCameraService(this.livenessViewModel);
        this.microblinkPresenter.setResourceManager(this.analyticsTracker);
        this.microblinkPresenter.setPermissionManager(this.sessionStore);
        this.microblinkPresenter.setLogManager(this.appLogger);
        this.microblinkPresenter.setTranslationManager(this.imageProcessor);
        this.microblinkPresenter.setBitmapManager(this.deviceInfo);
        this.microblinkPresenter.setImagePicker(this.tokenStore);
        this.microblinkPresenter.setDocumentValidator(this.networkMonitor);
        // Selfie settings are read once, at construction, after the resource helper exists. The
        // liveness presenter receives the same reference that is stored in sessionConfig.
        this.sessionConfig = this.analyticsTracker.getSelfieSettings();
        this.livenessPresenter.setSelfieSettings(this.sessionConfig);
        this.livenessCallback.setLogManager(this.appLogger);
        this.errorState = FileErrorViewImpl.factory.create();
        this.errorView = FileErrorPresenterImpl.factory.create();
        this.errorHandler = FileErrorNavigatorImpl.factory.create();
        // The file error chain runs view to presenter to navigator. The presenter gets only its
        // navigator here.
        this.errorState.setPresenter(this.errorView);
        this.errorState.setImageLoader(this.systemInfo);
        this.errorState.setResourceManager(this.analyticsTracker);
        this.errorState.setTextController(this.permissionChecker);
        this.errorView.setNavigator(this.errorHandler);
    }

    public ServiceLocator(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public final LivenessManualPresenter getLivenessPresenter() {
        return this.livenessPresenter;
    }

    public final FlowHandler getFileUtils() {
        return this.fileUtils;
    }

    public final RemoteLocalization getRemoteConfig() {
        return this.remoteConfig;
    }

    public final ImageProcessor getDeviceInfo() {
        return this.deviceInfo;
    }

    public final RequestSender getCameraRepository() {
        return this.cameraRepository;
    }

    /**
     * This returns the document mapper held in sensorProvider, typed as ResultMapper.
     */
    public final ResultMapper getSettingsRepository() {
        return this.sensorProvider;
    }

    public final SubmitHandler getSelfieRepository() {
        return this.selfieRepository;
    }

    public final LivenessManualUiCommander getLivenessController() {
        return this.livenessController;
    }

    public final ResourceHelper getAnalyticsTracker() {
        return this.analyticsTracker;
    }

    public final SessionHandler getUploadRepository() {
        return this.uploadRepository;
    }

    public final FilePicker getTokenStore() {
        return this.tokenStore;
    }

    public final LocalStore getDatabase() {
        return this.database;
    }

    public final VibrationController getSecureStorage() {
        return this.secureStorage;
    }

    public final DateFormatter getHttpSettings() {
        return this.httpSettings;
    }

    public final DocumentValidator getNetworkMonitor() {
        return this.networkMonitor;
    }

    public final SpannedFormatter getPermissionChecker() {
        return this.permissionChecker;
    }

    public final FileErrorView getErrorState() {
        return this.errorState;
    }

    public final FileErrorNavigator getErrorHandler() {
        return this.errorHandler;
    }

    public final FileFetcher getSystemInfo() {
        return this.systemInfo;
    }

    public final DelayScheduler getLogger() {
        return this.logger;
    }

    public final ConfigRepository getLocaleProvider() {
        return this.localeProvider;
    }

    public final CrashHook getPreferences() {
        return this.preferences;
    }

    public final LogManager getAppLogger() {
        return this.appLogger;
    }

    public final CameraService getLivenessViewModel() {
        return this.livenessViewModel;
    }

    public final LivenessManualView getLivenessModel() {
        return this.livenessModel;
    }

    public final LocalizationHelper getImageProcessor() {
        return this.imageProcessor;
    }

    public final NetworkCallback getVerificationRepository() {
        return this.verificationRepository;
    }

    public final FileUploader getDocumentRepository() {
        return this.documentRepository;
    }

    public final LivenessManualNavigator getLivenessCallback() {
        return this.livenessCallback;
    }

    public final AnimationListener getSdkSettings() {
        return this.sdkSettings;
    }

    public final MicroblinkManualPresenter getMicroblinkPresenter() {
        return this.microblinkPresenter;
    }

    public final MicroblinkManualNavigator getMicroblinkController() {
        return this.microblinkController;
    }

    public final MicroblinkManualView getMicroblinkModel() {
        return this.microblinkModel;
    }

    public final PermissionHandler getSessionStore() {
        return this.sessionStore;
    }

    public final FileErrorPresenter getErrorView() {
        return this.errorView;
    }
}
