/*
 * Creates the SDK's services, repositories and screen components in one constructor pass and wires
 * them together, so callers receive ready-connected shared instances instead of building their
 * own. Construction follows dependency order: crash reporter, session logger and API client first,
 * then local stores and repositories, then helpers, and last the liveness, Microblink-manual and
 * file-error screens, whose parts are cross-linked by setters. Many objects get the one session
 * logger through setLogManager. One camera controller and one resource helper are shared across
 * the screens. FACTORY.create(context) builds a new graph on every call.
 */
package com.velvefen.passbase_sdk.injection;

import android.content.Context;

import com.google.mlkit.common.MlKit;

import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.analytics.SessionLogger;
import com.velvefen.passbase_sdk.capture.SelfieSettings;
import com.velvefen.passbase_sdk.challenge.repository.ChallengeRepositoryImpl;
import com.velvefen.passbase_sdk.challenge.repository.ChallengeRepository;
import com.velvefen.passbase_sdk.crash.CrashHook;
import com.velvefen.passbase_sdk.crash.CrashReporter;
import com.velvefen.passbase_sdk.data.repository.user.UserRepository;
import com.velvefen.passbase_sdk.data.repository.user.UserRepositoryImpl;
import com.velvefen.passbase_sdk.document.DocumentMapperImpl;
import com.velvefen.passbase_sdk.document.DocumentMapper;
import com.velvefen.passbase_sdk.domain.repository.settings.SettingsRepository;
import com.velvefen.passbase_sdk.domain.repository.settings.SettingsRepositoryImpl;
import com.velvefen.passbase_sdk.download.FileFetcher;
import com.velvefen.passbase_sdk.download.UrlImageLoader;
import com.velvefen.passbase_sdk.haptics.VibrationController;
import com.velvefen.passbase_sdk.haptics.VibratorHelper;
import com.velvefen.passbase_sdk.imaging2.DefaultImageProcessor;
import com.velvefen.passbase_sdk.imaging2.ImageProcessor;
import com.velvefen.passbase_sdk.localization.RemoteLocalization;
import com.velvefen.passbase_sdk.localization.RemoteLocalizationManager;
import com.velvefen.passbase_sdk.lottie.AnimationCustomizer;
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
import com.velvefen.passbase_sdk.parsing.ResponseParser;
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
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualPresenterImpl;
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
 * expose each object through an interface type.
 */
public final class ServiceLocator {
    /**
     * Entry point for building a locator; create passes a null marker to the public two-argument
     * constructor.
     */
    public static final Factory FACTORY = new Factory(null);

    private final CrashReporter crashReporter;

    private final PermissionManager permissionManager;

    private final AndroidResourceHelper resourceHelper;

    private final SettingsRepositoryImpl settingsRepository;

    private final HtmlSpannedFormatter spannedFormatter;

    private final AndroidLocalizationHelper localizationHelper;

    private final UserRepositoryImpl userRepository;

    private final VerificationRepository verificationRepository;

    private final DefaultImageProcessor imageProcessor;

    /**
     * One camera instance goes to both the liveness and Microblink manual views and presenters, so
     * both screens drive the same camera object.
     */
    private final CameraController cameraController;

    private final ChallengeRepositoryImpl challengeRepository;

    private final FlowController flowController;

    private final IsoDateFormatter dateFormatter;

    private final DelayManager delayManager;

    private final UploadDocumentValidator documentValidator;

    /**
     * Given to the settings repository as a constructor argument and to the image processor as its
     * file data source; getDatabase hands out the same instance as LocalStore.
     */
    private final LocalDb database;

    private final FileErrorNavigatorImpl fileErrorNavigator;

    private final FileErrorPresenterImpl fileErrorPresenter;

    private final FileErrorViewImpl fileErrorView;

    private final VibratorHelper vibratorHelper;

    private final UrlImageLoader imageLoader;

    private final ImagePicker imagePicker;

    private final ApiResponseParser responseParser;

    private final LivenessManualNavigatorImpl livenessNavigator;

    private final LivenessManualPresenterImpl livenessPresenter;

    private final LivenessUiCommander livenessUiCommander;

    private final LivenessManualViewImpl livenessView;

    /**
     * The session logger is passed to the API client and logs repository when they are created and
     * to many other objects through setLogManager. It gets the logs repository and the date
     * formatter back only by setter.
     */
    private final SessionLogger appLogger;

    private final LogsRepository logsRepository;

    private final RemoteLocalizationManager remoteLocalization;

    private final MicroblinkManualPresenterImpl microblinkPresenter;

    private final MicroblinkManualNavigatorImpl microblinkNavigator;

    private final MicroblinkManualViewImpl microblinkView;

    private final FormParamsBuilderImpl formParamsBuilder;

    private final MultipartRequestBuilderImpl multipartRequestBuilder;

    private final DocumentMapperImpl documentMapper;

    private final LottieColorCustomizer lottieColorCustomizer;

    private final SelfieSettings selfieSettings;

    /**
     * Single HTTP client shared by the settings, user, challenge, verification and logs
     * repositories.
     */
    private final ApiClient apiClient;

    private final LogStorage logStorage;

    public static final class Factory {
        private Factory() {
            super();
        }

        /**
         * Public constructor whose marker argument is ignored; it only delegates to the private
         * one.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns a new locator on every call and nothing here caches it, so a caller that wants
         * one shared graph must keep the result.
         */
        public final ServiceLocator create(Context context) {
            return new ServiceLocator(context, null);
        }
    }

    private ServiceLocator(Context context) {
        super();
        // An IllegalStateException from this initialization is ignored
        try {
            MlKit.initialize(context);
        } catch (IllegalStateException ignored) {
        }
        // The crash reporter is created first but gets its logger only in the setter block further
        // down, once the logger exists.
        this.crashReporter = CrashReporter.factory.create();
        // The logger must exist before the API client, because ApiClient's factory takes it as its
        // only argument.
        this.appLogger = SessionLogger.Companion.newInstance();
        this.apiClient = ApiClient.FACTORY.create(this.appLogger);
        this.database = LocalDb.Companion.create(context);
        this.logStorage = LogStorage.Companion.create(context);
        // The database is built without a logger and receives one here, after both exist.
        this.database.setLogManager(this.appLogger);
        this.formParamsBuilder = FormParamsBuilderImpl.Companion.create();
        this.multipartRequestBuilder = MultipartRequestBuilderImpl.Companion.create();
        this.documentMapper = DocumentMapperImpl.Companion.create();
        // Settings need both the API client and the database, so this line must stay after both
        // are created.
        this.settingsRepository = SettingsRepositoryImpl.Factory.create(this.apiClient, this.database);
        this.userRepository = UserRepositoryImpl.Companion.create(this.apiClient);
        this.challengeRepository = ChallengeRepositoryImpl.Companion.create(this.apiClient);
        // The verification repository takes the multipart and form builders created just above, so
        // those two lines must come first.
        this.verificationRepository = VerificationRepository.Factory.create(this.apiClient, this.multipartRequestBuilder, this.formParamsBuilder);
        // The logs repository needs logStorage, apiClient and appLogger, all of which are built
        // above.
        this.logsRepository = LogsRepository.Factory.create(this.logStorage, this.apiClient, this.appLogger);
        this.challengeRepository.setLogManager(this.appLogger);
        // Logger and logs repository refer to each other. The repository got the logger in its
        // factory call, so the link back can only be set afterwards by setter.
        this.appLogger.setLogsRepository(this.logsRepository);
        this.settingsRepository.setLogManager(this.appLogger);
        this.userRepository.setLogManager(this.appLogger);
        this.verificationRepository.setLogManager(this.appLogger);
        this.resourceHelper = AndroidResourceHelper.factory.create(context);
        // Only the Microblink presenter is given the permission manager in this constructor;
        // getPermissionManager exposes that same instance.
        this.permissionManager = PermissionManager.Factory.create();
        this.cameraController = CameraController.Companion.create(context);
        this.documentValidator = UploadDocumentValidator.factory.create();
        this.imageLoader = UrlImageLoader.Factory.create();
        this.remoteLocalization = RemoteLocalizationManager.Companion.create();
        this.lottieColorCustomizer = LottieColorCustomizer.Factory.create(context);
        this.flowController = FlowController.Companion.create(context);
        this.responseParser = ApiResponseParser.Companion.create();
        this.delayManager = DelayManager.factory.create();
        this.localizationHelper = AndroidLocalizationHelper.factory.create(context);
        this.vibratorHelper = VibratorHelper.Factory.create(context);
        this.imageProcessor = DefaultImageProcessor.Companion.create(context);
        this.dateFormatter = IsoDateFormatter.factory.create();
        this.imagePicker = ImagePicker.factory.create(context);
        this.spannedFormatter = HtmlSpannedFormatter.factory.create();
        this.resourceHelper.setLogManager(this.appLogger);
        // Remote localization is linked to the settings repository rather than to the logger.
        this.remoteLocalization.setSettingsRepository(this.settingsRepository);
        this.documentValidator.setLogManager(this.appLogger);
        this.lottieColorCustomizer.setLogManager(this.appLogger);
        this.responseParser.setLogManager(this.appLogger);
        this.crashReporter.setLogManager(this.appLogger);
        this.localizationHelper.setLogManager(this.appLogger);
        // The image processor uses the same LocalDb instance as its file data source, so it and
        // the settings repository work on one store.
        this.imageProcessor.setFileDataSource(this.database);
        this.imageProcessor.setLogManager(this.appLogger);
        // The date formatter reaches the logger only at this point, after the objects above have
        // already been given the logger.
        this.appLogger.setDateManager(this.dateFormatter);
        // Liveness screen: all four parts are created before any setter runs, because view,
        // presenter and UI commander each need references to the others.
        this.livenessView = LivenessManualViewImpl.FACTORY.create();
        this.livenessPresenter = LivenessManualPresenterImpl.factory.create();
        this.livenessUiCommander = LivenessUiCommander.FACTORY.create();
        this.livenessNavigator = LivenessManualNavigatorImpl.Companion.create();
        this.livenessView.setPresenter(this.livenessPresenter);
        this.livenessView.setCameraService(this.cameraController);
        this.livenessPresenter.setView(this.livenessView);
        this.livenessPresenter.setUiCommander(this.livenessUiCommander);
        this.livenessPresenter.setNavigator(this.livenessNavigator);
        this.livenessPresenter.setResourceManager(this.resourceHelper);
        this.livenessPresenter.setCameraService(this.cameraController);
        this.livenessPresenter.setChallengeRepository(this.challengeRepository);
        this.livenessPresenter.setJsonParser(this.responseParser);
        this.livenessPresenter.setLogManager(this.appLogger);
        this.livenessPresenter.setDelayManager(this.delayManager);
        // The UI commander is given the same view, presenter and navigator that the presenter
        // holds, so both act on the same objects.
        this.livenessUiCommander.setView(this.livenessView);
        this.livenessUiCommander.setPresenter(this.livenessPresenter);
        this.livenessUiCommander.setNavigator(this.livenessNavigator);
        this.livenessUiCommander.setResourceManager(this.resourceHelper);
        this.livenessUiCommander.setJsonParser(this.responseParser);
        // Presenter and UI commander share one response parser and one delay manager.
        this.livenessUiCommander.setDelayManager(this.delayManager);
        // Microblink manual screen: view and presenter are cross-linked as on the liveness screen.
        // Among the presenters, only this one is built with the Context.
        this.microblinkView = MicroblinkManualViewImpl.factory.create();
        this.microblinkPresenter = MicroblinkManualPresenterImpl.Factory.create(context);
        this.microblinkNavigator = MicroblinkManualNavigatorImpl.factory.create();
        this.microblinkView.setPresenter(this.microblinkPresenter);
        this.microblinkView.setCameraService(this.cameraController);
        this.microblinkPresenter.setMicroblinkManualView(this.microblinkView);
        this.microblinkPresenter.setMicroblinkManualNavigator(this.microblinkNavigator);
        this.microblinkPresenter.setCameraService(this.cameraController);
        this.microblinkPresenter.setResourceManager(this.resourceHelper);
        this.microblinkPresenter.setPermissionManager(this.permissionManager);
        this.microblinkPresenter.setLogManager(this.appLogger);
        this.microblinkPresenter.setTranslationManager(this.localizationHelper);
        // The image processor, image picker and document validator given here are the same
        // instances the getters return to other callers.
        this.microblinkPresenter.setBitmapManager(this.imageProcessor);
        this.microblinkPresenter.setImagePicker(this.imagePicker);
        this.microblinkPresenter.setDocumentValidator(this.documentValidator);
        // Selfie settings are read once, at construction, after the resource helper exists. The
        // liveness presenter receives the same reference that is stored in selfieSettings.
        this.selfieSettings = this.resourceHelper.getSelfieSettings();
        this.livenessPresenter.setSelfieSettings(this.selfieSettings);
        // The liveness navigator is the only navigator given the logger in this constructor.
        this.livenessNavigator.setLogManager(this.appLogger);
        // File-error screen: the view shares the image loader, resource helper and HTML formatter
        // with callers of the matching getters, and the presenter gets only the navigator here.
        this.fileErrorView = FileErrorViewImpl.factory.create();
        this.fileErrorPresenter = FileErrorPresenterImpl.factory.create();
        this.fileErrorNavigator = FileErrorNavigatorImpl.factory.create();
        this.fileErrorView.setPresenter(this.fileErrorPresenter);
        this.fileErrorView.setImageLoader(this.imageLoader);
        this.fileErrorView.setResourceManager(this.resourceHelper);
        this.fileErrorView.setTextController(this.spannedFormatter);
        this.fileErrorPresenter.setNavigator(this.fileErrorNavigator);
    }

    /**
     * Called with a null marker from Factory.create; the marker is ignored.
     */
    public ServiceLocator(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * Returns the same presenter instance that the liveness view and UI commander hold.
     */
    public final LivenessManualPresenter getLivenessPresenter() {
        return this.livenessPresenter;
    }

    public final FlowHandler getFlowController() {
        return this.flowController;
    }

    public final RemoteLocalization getRemoteLocalization() {
        return this.remoteLocalization;
    }

    public final ImageProcessor getImageProcessor() {
        return this.imageProcessor;
    }

    public final UserRepository getUserRepository() {
        return this.userRepository;
    }

    /**
     * This returns the document mapper, typed as DocumentMapper.
     */
    public final DocumentMapper getDocumentMapper() {
        return this.documentMapper;
    }

    /**
     * Hands out the verification repository as SubmitHandler; it is the instance built with the
     * shared multipart and form builders.
     */
    public final SubmitHandler getVerificationRepository() {
        return this.verificationRepository;
    }

    public final LivenessManualUiCommander getLivenessUiCommander() {
        return this.livenessUiCommander;
    }

    public final ResourceHelper getResourceHelper() {
        return this.resourceHelper;
    }

    /**
     * Hands out the logs repository as SessionHandler; it is the same instance the session logger
     * was linked to.
     */
    public final SessionHandler getLogsRepository() {
        return this.logsRepository;
    }

    public final FilePicker getImagePicker() {
        return this.imagePicker;
    }

    /**
     * Same LocalDb instance that the settings repository and the image processor use.
     */
    public final LocalStore getDatabase() {
        return this.database;
    }

    public final VibrationController getVibratorHelper() {
        return this.vibratorHelper;
    }

    public final DateFormatter getDateFormatter() {
        return this.dateFormatter;
    }

    public final DocumentValidator getDocumentValidator() {
        return this.documentValidator;
    }

    public final SpannedFormatter getSpannedFormatter() {
        return this.spannedFormatter;
    }

    public final FileErrorView getFileErrorView() {
        return this.fileErrorView;
    }

    public final FileErrorNavigator getFileErrorNavigator() {
        return this.fileErrorNavigator;
    }

    public final FileFetcher getImageLoader() {
        return this.imageLoader;
    }

    public final DelayScheduler getDelayManager() {
        return this.delayManager;
    }

    public final ResponseParser getResponseParser() {
        return this.responseParser;
    }

    public final CrashHook getCrashReporter() {
        return this.crashReporter;
    }

    /**
     * The one logger that the API client, repositories, helpers and presenters were wired with.
     */
    public final LogManager getAppLogger() {
        return this.appLogger;
    }

    /**
     * The camera controller shared by both manual capture screens.
     */
    public final CameraService getCameraController() {
        return this.cameraController;
    }

    public final LivenessManualView getLivenessView() {
        return this.livenessView;
    }

    public final LocalizationHelper getLocalizationHelper() {
        return this.localizationHelper;
    }

    public final ChallengeRepository getChallengeRepository() {
        return this.challengeRepository;
    }

    public final SettingsRepository getSettingsRepository() {
        return this.settingsRepository;
    }

    public final LivenessManualNavigator getLivenessNavigator() {
        return this.livenessNavigator;
    }

    public final AnimationCustomizer getLottieColorCustomizer() {
        return this.lottieColorCustomizer;
    }

    public final MicroblinkManualPresenter getMicroblinkPresenter() {
        return this.microblinkPresenter;
    }

    public final MicroblinkManualNavigator getMicroblinkNavigator() {
        return this.microblinkNavigator;
    }

    public final MicroblinkManualView getMicroblinkView() {
        return this.microblinkView;
    }

    public final PermissionHandler getPermissionManager() {
        return this.permissionManager;
    }

    public final FileErrorPresenter getFileErrorPresenter() {
        // Returns the presenter the file-error view was given; its navigator is the one
        // getFileErrorNavigator returns.
        return this.fileErrorPresenter;
    }
}
