package com.velvefen.passbase_sdk.liveness;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceLandmark;
import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.email_screen.EmailScreen;
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualActivity;
import com.velvefen.passbase_sdk.ui.liveness_manual.face_detect.FaceDetectView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * A phone for the selfie step: two cameras, a recorder that writes what it records, and a person
 * whose face the camera sees.
 */
final class Selfie {
    static final Path CHALLENGES = Path.of("src/test/resources/com/velvefen/passbase_sdk/liveness/challenges.json");
    static final Path NO_CHALLENGES = Path.of("src/test/resources/com/velvefen/passbase_sdk/liveness/no_challenges.json");
    static final String EMAIL = "ada@example.com";
    static final byte[] VIDEO = "recorded face video".getBytes(StandardCharsets.UTF_8);

    /** Sizes from res/raw/selfie_challenge_settings.json: the portrait face size per distance. */
    static final float FAR = 0.45f;
    static final float CLOSE = 0.8f;

    private Selfie() {
    }

    /** Settings with the steps e-mail, selfie, finish, beside the server's logo, font and translations. */
    static Path settings() throws IOException {
        Path dir = Files.createTempDirectory("selfie");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Path.of("stubs/server"))) {
            for (Path file : files) {
                Files.copy(file, dir.resolve(file.getFileName()));
            }
        }
        return Files.copy(Path.of("src/test/resources/com/velvefen/passbase_sdk/liveness/selfie.json"), dir.resolve("selfie.json"));
    }

    /** MediaCodec.createPersistentInputSurface is native; a device gives a surface. */
    @Implements(MediaCodec.class)
    public static class PersistentSurfaceShadow extends ShadowMediaCodec {
        @Implementation
        protected static Surface createPersistentInputSurface() {
            try {
                return ReflectionHelpers.callConstructor(
                        Class.forName("android.media.MediaCodec$PersistentSurface").asSubclass(Surface.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A device's recorder writes the video to its output file; Robolectric's writes nothing. With
     * no video it got no valid data, and stop throws as on a device.
     */
    @Implements(MediaRecorder.class)
    public static class RecorderShadow extends ShadowMediaRecorder {
        static byte[] video = VIDEO;
        boolean started;

        @Override
        @Implementation
        protected void start() {
            super.start();
            this.started = true;
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            if (this.started) {
                if (video == null) {
                    throw new RuntimeException("stop failed");
                }
                try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                    out.write(video);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Front and back camera, each with a 640x480 recorder size and a 30 fps range. */
    static void cameras(boolean permitted) {
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        for (String id : new String[]{"0", "1"}) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
            shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(new Size(640, 480)).addOutputSize(new Size(320, 240)).build());
            shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
            shadowOf(manager).addCamera(id, characteristics);
        }
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2_000_000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
    }

    /**
     * From the host's button through the SDK's screens up to the first screen of the given type;
     * the e-mail screen is filled in on the way.
     */
    static <T extends Activity> T openUntil(Class<T> type) {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Flow.settle(3000);
        host.button.performClick();
        for (int i = 0; i < 8; i++) {
            Flow.settle(1500);
            Flow.advance(4000);
            Activity screen = Flow.next();
            if (type.isInstance(screen)) {
                return type.cast(screen);
            }
            if (screen instanceof EmailScreen) {
                ((EditText) screen.findViewById(ViewIds.EMAIL_EDIT)).setText(EMAIL);
                screen.findViewById(ViewIds.CONTINUE_BUTTON).performClick();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " opened");
    }

    /** The person answers the system's camera permission prompt. */
    static void answer(Activity screen, Intent prompt, int result) {
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, answer);
        Flow.settle(300);
    }

    /** Opens the next screen and checks its type. */
    static <T extends Activity> T next(Class<T> type) {
        Activity screen = Flow.next();
        if (!type.isInstance(screen)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but was " + screen);
        }
        return type.cast(screen);
    }

    /** The preview surface is created, as on a device once it is shown; the camera thread opens the camera. */
    static void showPreview(Activity capture) {
        SurfaceView surface = capture.findViewById(ViewIds.passbase_manual_liveness_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Flow.settle(1500);
        // Running animations would move the looper clock on each frame; from here time moves only
        // with Flow.advance and run.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The camera sees a face whose circle (as the guidance computes it from nose and eyes) is at
     * the target of the given size, moved by dx, dy and scaled by scale; the detector reports it
     * for the next analysed frame.
     */
    static void faceAtTarget(Activity capture, float size, float dx, float dy, float scale) {
        FaceDetectView view = capture.findViewById(ViewIds.passbase_manual_liveness_face_detect_view);
        Point preview = ReflectionHelpers.getField(view, "previewSize");
        Point screen = ReflectionHelpers.getField(view, "screenSize");
        float shift = (screen.x - view.getWidth()) / 2 * preview.x / view.getWidth() * 0.95f;
        float x = preview.x * 0.5f + dx + shift;
        float y = preview.y * 0.45f + dy;
        float diameter = preview.x / 2f * size * scale;
        // Eyes level with the nose: the guidance's size is 1.4 * (0.8 * 2a + a) for half eye span a.
        float a = diameter / (1.4f * 2.6f);
        see(capture, List.of(new Face(List.of(
                new FaceLandmark(FaceLandmark.NOSE_BASE, new PointF(x, y)),
                new FaceLandmark(FaceLandmark.LEFT_EYE, new PointF(x - a, y)),
                new FaceLandmark(FaceLandmark.RIGHT_EYE, new PointF(x + a, y))))));
    }

    static void noFace(Activity capture) {
        see(capture, List.of());
    }

    /** Frames from ImageReader carry no planes under Robolectric: one frame's bytes go to the detector. */
    private static void see(Activity capture, List<Face> faces) {
        FaceDetector.supplyFaces(faces);
        Object camera = SdkGlobals.getGraph().getCameraController();
        ReflectionHelpers.callInstanceMethod(camera, "detectFaces",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[640 * 480 * 3 / 2]),
                ReflectionHelpers.ClassParameter.from(int.class, 640),
                ReflectionHelpers.ClassParameter.from(int.class, 480),
                ReflectionHelpers.ClassParameter.from(int.class, 17),
                ReflectionHelpers.ClassParameter.from(int.class, 270));
        run(100);
    }

    /** The selfie step opened by the person, with the preview shown. */
    static LivenessManualActivity capture() {
        cameras(true);
        LivenessScreen intro = openUntil(LivenessScreen.class);
        intro.findViewById(ViewIds.livenessAction).performClick();
        LivenessManualActivity capture = next(LivenessManualActivity.class);
        showPreview(capture);
        return capture;
    }

    /** The person holds the face in the far target, then in the close one, each for its 1.5 s. */
    static void passChallenges(Activity capture) {
        faceAtTarget(capture, FAR, 0, 0, 1);
        Flow.advance(1500);
        run(300);
        Flow.advance(1500);
        faceAtTarget(capture, CLOSE, 0, 0, 1);
        Flow.advance(1500);
        run(300);
    }

    /**
     * Lets the network and the camera's frame ticks run while the looper clock moves on by the
     * given time in steps of 10 ms, each step drawing the frame that layout changes wait for.
     */
    static void run(int millis) {
        for (int i = 0; i < millis / 10; i++) {
            Flow.settle(30);
            Flow.advance(10);
        }
    }

    /** An earlier verification of the person on the server: a passport, then a selfie video. */
    static void identity(Flow flow) throws Exception {
        OkHttpClient client = new OkHttpClient();
        String answer = post(client, flow, "/identities", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_email", EMAIL).addFormDataPart("resources[][type]", "PASSPORT").build());
        String key = new JSONObject(answer).getJSONObject("identity_access").getString("key");
        post(client, flow, "/users", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("verification_session_id", key).addFormDataPart("email", EMAIL)
                .addFormDataPart("face_video", "face.mp4", RequestBody.create(VIDEO, MediaType.get("video/mp4"))).build());
    }

    private static String post(OkHttpClient client, Flow flow, String path, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(flow.server.baseUrl() + path)
                .header("x-api-key", HostActivity.API_KEY).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    static MediaRecorder recorder() {
        return ReflectionHelpers.getField(SdkGlobals.getGraph().getCameraController(), "mediaRecorder");
    }

    static boolean recording() {
        RecorderShadow shadow = Shadow.extract(recorder());
        return shadow.getState() == ShadowMediaRecorder.STATE_RECORDING;
    }
}
