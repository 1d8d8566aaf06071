/*
 * Draws the guide overlay for a face-capture challenge and passes face data between the host and a
 * presenter. The host sends ML Kit faces through setFaces; the first face's landmarks become a
 * circle in preview coordinates, and that circle goes to the presenter. startChallenge does the
 * same for the target circle of a new challenge. The presenter calls back through the contract
 * methods to paint bitmaps into the ivHalo, ivShadow, ivState and ivProgress image views, set the
 * two hint texts, and run the callbacks the host registered. Preview coordinates become view
 * pixels through scaleXY, which depends on setFrameSize, so the frame size should be set before
 * faces or challenges arrive.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.airbnb.lottie.LottieAnimationView
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceLandmark
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.capture.SelfieSettings
import com.velvefen.passbase_sdk.capture.ValidationParams
import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.util.delay.DelayScheduler
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper
import java.io.File
import kotlin.math.pow
import kotlin.math.sqrt

class FaceDetectView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), FaceDetectController,
    FaceDetectViewContract {

    /**
     * Both helpers are resolved on first use, so each provider is consulted only when a delay or a
     * string is first needed.
     */
    private val delayManager: DelayScheduler by lazy(DelaySchedulerProvider.instance)

    private val resourceManager: ResourceHelper by lazy(ResourceHelperProvider.instance)

    /**
     * Current sweep in degrees of the countdown arc, rewritten on each frame of the showStateDelay
     * animation, from 0 to 359.
     */
    private var progressSweep: Float = 0f
    /**
     * Non-null while a countdown runs. showStateDelay returns early while it is set, and it is
     * cleared when the animation ends or resetView runs.
     */
    private var progressAnimator: ValueAnimator? = null
    /**
     * While true, showDetectState keeps the current state and ignores new tags. It is set for INIT
     * and SUCCESSFUL and released by a delayed task.
     */
    private var hintLocked: Boolean = false
    /**
     * Guards pulseView so that a new pulse request is dropped until the delayed reset clears the
     * flag.
     */
    private var pulsing: Boolean = false

    /**
     * White at alpha 200 of 255, filling the shadow overlay outside the face hole.
     */
    private val shadowColor = Color.argb(200, 255, 255, 255)
    /**
     * Half-transparent white for the state ring in every state except INIT and SUCCESSFUL.
     */
    private val whiteDimColor = Color.argb(128, 255, 255, 255)
    /**
     * Ring colors for INIT and SUCCESSFUL in showStateChange, separate from the companion's score
     * colors.
     */
    private val redColor = Color.rgb(240, 70, 40)
    private val greenColor = Color.rgb(0, 160, 100)

    /**
     * Short dashes (6 on, 12 off) in half-transparent white, drawing the four halo segments that
     * do not show the score.
     */
    private val dimArcPaint: Paint = Paint().apply {
        pathEffect = DashPathEffect(floatArrayOf(6f, 12f), 0f)
        style = Paint.Style.STROKE
        color = Color.argb(128, 255, 255, 255)
        strokeWidth = 10f
    }

    /**
     * Halo segments that show the score. The color is replaced on every drawFaceFrameByScore call.
     * Each drawArc restarts the 200/200 dash, so a 45-degree segment longer than 200 px shows a
     * gap: at radius 300 the arc is about 235 px, leaving 35 px blank.
     */
    private val arcPaint: Paint = Paint().apply {
        pathEffect = DashPathEffect(floatArrayOf(200f, 200f), 0f)
        style = Paint.Style.STROKE
        color = redProgress
        strokeWidth = 10f
    }

    /**
     * Dashed ring of the state circle. showStateChange reassigns its color for each state.
     */
    private val ringPaint: Paint = Paint().apply {
        pathEffect = DashPathEffect(floatArrayOf(6f, 12f), 0f)
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 10f
    }

    /**
     * Thinner 6 px stroke for the countdown arc drawn in showStateDelay.
     */
    private val dotPaint: Paint = Paint().apply {
        pathEffect = DashPathEffect(floatArrayOf(0f, 0f), 0f)
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 6f
    }

    /**
     * Host callbacks, all optional. Each is run by its matching contract method, and nothing
     * happens if it was never set.
     */
    private var onFaceVerify: (() -> Unit)? = null
    private var onNoFaceTimeout: (() -> Unit)? = null
    private var onTimeout: (() -> Unit)? = null
    private var onTotalTimeout: (() -> Unit)? = null
    private var startRecordCallback: (() -> Unit)? = null
    private var stopRecordCallback: (() -> Unit)? = null

    /**
     * Last face circle in unscaled preview coordinates. It is built before the view has a size, so
     * it starts at radius 0, which makes drawFaceFrameByScore skip the animation for the first
     * face.
     */
    private val faceCircle = Circle(width / 2f, height / 2f, 0f)

    /**
     * Must exist before the init block runs, because inflateLayout starts it. Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    private val presenter = FaceDetectPresenter(this)
    /**
     * Starts at 1 by 1 so scaleXY never divides by zero before setFrameSize runs.
     */
    private val previewSize = Point(1, 1)
    /**
     * Full screen size from setScreenSize, (0, 0) until then. It is read only by the landmark x
     * shift in setFace and computeFaceDistance.
     */
    private var screenSize = Point()
    // the user action that should be displayed
    private var detectState = ChallengeState.NONE
    // the last state shown
    private var lastState = detectState
    /**
     * States whose hint has already pulsed.
     */
    private val shownStates = mutableListOf<ChallengeState>()

    /**
     * Inflation and presenter start happen during construction, after every field above is
     * initialized.
     */
    init {
        inflateLayout(context)
    }

    /**
     * Scales the view up to 1.07 and back three times. Pulse i starts at i * (2 * 100 + 50 + 100),
     * that is 0, 350 and 700 ms. Each pulse grows for 100 ms, then its end listener waits 50 ms
     * and shrinks it for 100 ms.
     */
    private fun pulseView(view: View) {
        if (pulsing)
            return
        pulsing = true
        val pulseDuration = 100L
        val pauseDuration = 50L
        val pulseCount = 3
        val pulseGap = 100L

        // The flag clears after (3 + 1) * 100 + 100 + 50 = 550 ms.
        delayManager.postDelayed((pulseCount + 1) * pulseDuration + pulseGap + pauseDuration) {
            pulsing = false
        }
        for (i in 0 until pulseCount) {
            // The grow and shrink animators of one pulse share this listener, so both write the
            // same view scale.
            val listener = object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    val scale = animator.animatedValue as Float
                    view.scaleX = scale
                    view.scaleY = scale
                }
            }
            ValueAnimator.ofFloat(1f, 1.07f).apply {
                duration = pulseDuration
                addUpdateListener(listener)
                startDelay = i * (2 * pulseDuration + pauseDuration + pulseGap)
                start()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    // The end of the grow step launches the matching shrink step.
                    override fun onAnimationEnd(animation: Animator?) {
                        ValueAnimator.ofFloat(1.07f, 1f).apply {
                            duration = pulseDuration
                            addUpdateListener(listener)
                            startDelay = pauseDuration
                            start()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
            }
        }
    }

    /**
     * Estimates a face size in preview pixels from the two eyes and the nose base, and the result
     * becomes the radius of the detected circle. The x values are mirrored against previewSize.x
     * and shifted before the distances are measured.
     */
    private fun computeFaceDistance(face: Face): Float {
        val leftEye = face.getLandmark(FaceLandmark.LEFT_EYE).position
        val rightEye = face.getLandmark(FaceLandmark.RIGHT_EYE).position
        val nose = face.getLandmark(FaceLandmark.NOSE_BASE).position

        // All terms are Int, so each division truncates. Screen 1080, view 1000 and preview 480
        // give 80 / 2 = 40, 40 * 480 = 19200, and 19200 / 1000 = 19. A view as wide as the screen
        // gives 0. The view width must be nonzero, since Int division by zero throws.
        val xDiffScreenPreviewCompensation =
            (screenSize.x - width)/2*previewSize.x/width

        val leftEyeC = PointF(
            previewSize.x - leftEye.x + xDiffScreenPreviewCompensation,
            leftEye.y
        )
        val rightEyeC = PointF(
            previewSize.x - rightEye.x + xDiffScreenPreviewCompensation,
            rightEye.y
        )
        val noseC = PointF(
            previewSize.x - nose.x + xDiffScreenPreviewCompensation,
            nose.y
        )

        val leftEyeToNose = pointDistance(leftEyeC, noseC)
        val rightEyeToNose = pointDistance(rightEyeC, noseC)
        val eyeToEye = pointDistance(leftEyeC, rightEyeC)

        // Weights the eye-to-eye span by 0.8, adds the mean of the two eye-to-nose spans, and
        // scales the sum by 1.4. Example: eyes 60 apart and each 50 from the nose give
        // (48 + 50) * 1.4 = 137.2.
        return ((.8 * eyeToEye + (rightEyeToNose + leftEyeToNose) / 2) * 1.4).toFloat()
    }

    private fun pointDistance(p1: PointF, p2: PointF): Float {
        return sqrt((p2.x - p1.x).pow(2) + (p2.y - p1.y).pow(2))
    }

    /**
     * Radius of a challenge circle in view pixels: half the preview width, times the presenter's
     * scale for that distance, times the horizontal view factor. Preview width 480, scale 0.5 and
     * scaleXY.x 2.25 give 240 * 0.5 * 2.25 = 270.
     */
    private fun toPixelRadius(fvDistance: FaceVerifyDistance): Float {
        return previewSize.x / 2f * presenter.getChallengeScale(fvDistance) * scaleXY.x
    }

    /**
     * Attaches the children of view_face_detect to this FrameLayout. Every findViewById call in
     * this class relies on the ids it provides.
     */
    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_face_detect, this, true)
        presenter.start()
    }

    /**
     * Recomputed on each read from the current view size, so it follows layout changes. A 1080 x
     * 1920 view over a 480 x 640 preview gives (2.25, 3.0). Radii use only the x factor.
     */
    private val scaleXY: PointF
        get() {
            val frameWidth = width
            val frameHeight = height
            return PointF(
                (frameWidth.toFloat() / previewSize.x),
                (frameHeight.toFloat() / previewSize.y)
            )
        }

    /**
     * Only the first face in the list is used. No face, or a face without a nose-base landmark,
     * sends null to the presenter.
     */
    private fun setFace(faces: List<Face>) {
        val face = faces.firstOrNull()
        var nose = face?.getLandmark(FaceLandmark.NOSE_BASE)?.position
        if (face != null && nose != null) {
            // The same Int shift as in computeFaceDistance, then scaled by 0.95 as a Float, so the
            // 19 from that example becomes 18.05.
            val xDiffScreenPreviewCompensation =
                (screenSize.x - width)/2*previewSize.x/width*0.950f

            // The center uses the raw, unmirrored nose x. Mirroring happens only when the halo is
            // drawn.
            val detected = Circle(
                nose.x - xDiffScreenPreviewCompensation,
                nose.y,
                computeFaceDistance(face)
            )
            presenter.setDetectedFace(detected)
        } else {
            presenter.setDetectedFace(null)
        }
    }

    override fun stopDetection() {
        presenter.stop()
    }

    /**
     * Presenter events map to callbacks as follows: faceVerified runs onFaceVerify, startRecording
     * runs the start-record callback, and stopRecording runs the stop-record callback.
     */
    override fun faceVerified() {
        onFaceVerify?.invoke()
    }

    override fun startRecording() {
        startRecordCallback?.invoke()
    }

    override fun stopRecording() {
        stopRecordCallback?.invoke()
    }

    /**
     * Builds the target circle in preview coordinates. The radius is toPixelRadius without the
     * view factor, and the presenter's point is multiplied by the preview size, so (0.5, 0.4) on a
     * 480 x 640 preview gives (240, 256).
     */
    override fun startChallenge(validationParams: ValidationParams, challengeId: String) {
        val challenge = FaceChallenge.create(validationParams, challengeId)
        when (challenge) {
            // When no challenge can be built from these parameters, the error screen opens instead.
            null -> SdkGlobals.getRouter().showErrorScreen(true, null)
            else -> {
                val radius = previewSize.x / 2f * presenter.getChallengeScale(challenge.verifyDistance)
                val unscaledPoint = presenter.getChallengePoint(challenge)
                val pointWithBounds = PointF(previewSize.x * unscaledPoint.x, previewSize.y * unscaledPoint.y)

                val targetCircle = Circle(pointWithBounds.x, pointWithBounds.y, radius)

                presenter.nextChallenge(challenge, targetCircle)
            }
        }
    }

    /**
     * Draws the halo around the detected face as eight 45-degree segments, alternating dim dashes
     * with segments in a color picked from the score. A null circle clears the halo, and a null
     * score counts as 0.
     */
    override fun drawFaceFrameByScore(circle: Circle?, score: Int?) {
        var scoreValue: Int = score ?: 0
        var bitmap: Bitmap? = null
        // A new bitmap, one pixel larger than the view each way, is made on every call. It stays
        // null while the view has no size, which skips drawing but still stores the circle and the
        // color.
        if (bitmap == null && width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888)
        }

        if (circle != null) {

            // Both circles are converted to view pixels, and the previous circle is the
            // animation's starting point.
            val oldCircle = Circle(faceCircle.x, faceCircle.y, faceCircle.radius).apply {
                x *= scaleXY.x
                y *= scaleXY.y
                radius *= scaleXY.x
            }
            val newCircle = Circle(circle.x, circle.y, circle.radius).apply {
                x *= scaleXY.x
                y *= scaleXY.y
                radius *= scaleXY.x
            }

            // The animation is skipped and the halo cleared when either radius equals 5000, or
            // when the previous radius is 0, as it is for the first face after construction.
            if ((faceCircle.radius==5000f)
                ||(circle.radius==5000f)
                ||(faceCircle.radius==0f)
            ) {
                bitmap = null
                findViewById<ImageView>(R.id.ivHalo).setImageBitmap(null)
            }

            // Stored unscaled, so the next call scales it with the factor current at that time.
            faceCircle.set(circle)

            var startColor: Int = redProgress
            var endColor: Int = startColor
            var percentage: Float = 0.0f

            // find the pair of stops around the score and the position of the score between them
            progressStops.forEachIndexed { i, stop ->
                if (i > 0) {
                    val (score1, color1) = progressStops[i - 1]
                    val (score2, color2) = stop

                    // Bounds are inclusive, so a score on a shared stop such as 72 matches two
                    // pairs, and the later pair wins at 0 percent, which is orange. A score
                    // outside 0 to 100 matches nothing and stays red.
                    if (scoreValue >= score1 && scoreValue <= score2) {
                        // Float math, because the stop scores are Float. A score of 76 between 72
                        // and 80 gives 100 - (4 / 8 * 100) = 50 percent, halfway from orange to
                        // yellow. Scores up to 65 blend red into red.
                        percentage = 100.0f - ((score2 - scoreValue) / (score2 - score1) * 100.0f)
                        startColor = color1
                        endColor = color2
                    }
                }
            }


            /** drawArc
             *  @param rect The bounds of oval used to define the shape and size
             *         of the arc.
             *  @param startAngle Starting angle (in degrees) where the arc begins
             *  @param sweepAngle Sweep angle (in degrees) measured clockwise
             */
            val barColor = ColorUtils.blendARGB(startColor, endColor, percentage / 100.0f)
            // Set once before the animation, so every frame of this call uses this color.
            arcPaint.color = barColor

            if (bitmap != null) {
                // The animator captures this canvas and bitmap, so each call's animation draws
                // into its own bitmap.
                val canvas = Canvas(bitmap)
                //create circle animation
                ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("x", oldCircle.x, newCircle.x),
                    PropertyValuesHolder.ofFloat("y", oldCircle.y, newCircle.y),
                    PropertyValuesHolder.ofFloat("r", oldCircle.radius, newCircle.radius)
                ).apply {
                    // Moves the halo from the previous circle to the new one over 80 ms. Each
                    // frame clears the bitmap and redraws all eight segments.
                    duration = 80L
                    addUpdateListener {
                        val x = getAnimatedValue("x") as Float
                        val y = getAnimatedValue("y") as Float
                        val r = getAnimatedValue("r") as Float
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                        // Mirrors x against the view width, so x = 100 in a 1080 px wide view is
                        // drawn at 980.
                        val flippedCircle = Circle(width - x, y, r)
                        // Dim segments cover 45-90, 135-180, 225-270 and 315-360 degrees, measured
                        // clockwise from the right. The score-colored segments below fill 90-135,
                        // 180-225, 270-315 and 0-45.
                        canvas.drawArc(flippedCircle.rect, 45f, 45f, false, dimArcPaint)
                        canvas.drawArc(flippedCircle.rect, 135f, 45f, false, dimArcPaint)
                        canvas.drawArc(flippedCircle.rect, 225f, 45f, false, dimArcPaint)
                        canvas.drawArc(flippedCircle.rect, 315f, 45f, false, dimArcPaint)
                        canvas.drawArc(
                            flippedCircle.rect,
                            90f,
                            45f,
                            false,
                            arcPaint
                        )

                        canvas.drawArc(
                            flippedCircle.rect,
                            180f,
                            45f,
                            false,
                            arcPaint
                        )

                        canvas.drawArc(
                            flippedCircle.rect,
                            270f,
                            45f,
                            false,
                            arcPaint
                        )

                        canvas.drawArc(
                            flippedCircle.rect,
                            360f,
                            45f,
                            false,
                            arcPaint
                        )

                        findViewById<ImageView>(R.id.ivHalo).setImageBitmap(bitmap)
                    }
                    start()
                }
            }
        } else {
            // With no face, the halo is removed but faceCircle is kept, so the next face animates
            // from the old position.
            findViewById<ImageView>(R.id.ivHalo).setImageBitmap(null)
        }
    }

    override fun clearProgress() {
        findViewById<ImageView>(R.id.ivProgress).setImageBitmap(null)
    }

    /**
     * Covers the view with white at alpha 200 and cuts a transparent hole at the view center whose
     * radius is 15 px larger than the challenge circle.
     */
    override fun showState(fvDistance: FaceVerifyDistance) {
        val ballRadius = toPixelRadius(fvDistance) + 15f
        Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888).apply {
            val canvas = Canvas(this)
            canvas.drawColor(shadowColor)
            val paint = Paint()
            paint.flags = Paint.ANTI_ALIAS_FLAG
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            // CLEAR mode erases the pixels under the circle instead of painting them white.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawCircle(this@FaceDetectView.width / 2f, this@FaceDetectView.height / 2f, ballRadius, paint)
            findViewById<ImageView>(R.id.ivShadow).setImageBitmap(this)
        }
    }

    override fun totalTimeout() {
        onTotalTimeout?.invoke()
    }

    override fun setScreenSize(width: Int, height: Int) {
        screenSize = Point(width, height)
    }

    override fun clearShownStates() {
        shownStates.clear()
    }

    /**
     * Stores the frame's height as x and its width as y, so a 640 x 480 frame gives previewSize
     * (480, 640). Every conversion from preview to view coordinates divides by these values.
     */
    override fun setFrameSize(width: Int, height: Int) {
        previewSize.set(height, width)
    }

    /**
     * Made visible at zero opacity, then faded to half opacity over 200 ms.
     */
    override fun showSelfieAnimation() {
        findViewById<LottieAnimationView>(R.id.selfie_animation).apply {
            alpha = 0f
            animate().setDuration(200L).alpha(0.5f).start()
            visibility = View.VISIBLE
        }
    }

    override fun showPosition(tag: FaceDetectHint) {
        val text = when (tag) {
            // The Off hints tell where the face is drawn relative to the target on the mirrored
            // preview, so the text asks for the opposite move.
            FaceDetectHint.Initialization -> resourceManager.getString(context, R.string.face_hint_adjust_position)
            FaceDetectHint.PendingNoFace -> resourceManager.getString(context, R.string.face_hint_no_face)
            FaceDetectHint.PendingOffRight -> resourceManager.getString(context, R.string.face_hint_move_left)
            FaceDetectHint.PendingOffLeft -> resourceManager.getString(context, R.string.face_hint_move_right)
            FaceDetectHint.PendingTooClose -> resourceManager.getString(context, R.string.face_hint_back)
            FaceDetectHint.PendingTooFar -> resourceManager.getString(context, R.string.face_hint_approach)
            // None and the validation hints set an empty string, which clears the bottom hint.
            FaceDetectHint.None -> ""
            // Both vertical offsets share one general wrong-position string.
            FaceDetectHint.PendingOffUp -> resourceManager.getString(context, R.string.face_hint_wrong_position)
            FaceDetectHint.PendingOffDown -> resourceManager.getString(context, R.string.face_hint_wrong_position)
            FaceDetectHint.Validation -> ""
            FaceDetectHint.ValidatedSuccessFirst -> ""
            FaceDetectHint.ValidatedSuccessLast -> ""
        }

        findViewById<TextView>(R.id.hint_bottom_text).text = text
    }

    override fun clearStateRing() {
        findViewById<ImageView>(R.id.ivState).setImageBitmap(null)
    }

    override fun hideSelfieAnimation() {
        findViewById<LottieAnimationView>(R.id.selfie_animation).visibility = View.GONE
    }

    override fun noFaceTimeout() {
        onNoFaceTimeout?.invoke()
    }

    /**
     * If the countdown is running, cancelling it also triggers onAnimationEnd, whose handler wipes
     * the bitmap. Dropping the animator lets showStateDelay start again.
     */
    override fun resetView() {
        progressAnimator?.cancel()
        progressAnimator = null
        findViewById<ImageView>(R.id.ivProgress).setImageBitmap(null)
    }

    override fun resetDetection() {
        presenter.reset()
    }

    /**
     * Shows a still image from the file. If the file cannot be decoded, BitmapFactory returns null
     * and the image view is emptied.
     */
    fun setFakeFace(file: File) {
        findViewById<ImageView>(R.id.fake_face).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.fake_face).setImageBitmap(BitmapFactory.decodeFile(file.path))
    }

    override fun setOnFaceVerify(action: () -> Unit) {
        onFaceVerify = action
    }

    override fun setOnNoFaceTimeout(action: () -> Unit) {
        onNoFaceTimeout = action
    }

    override fun setOnTimeout(action: () -> Unit) {
        onTimeout = action
    }

    override fun setOnTotalTimeout(action: () -> Unit) {
        onTotalTimeout = action
    }

    override fun setFaces(faces: List<Face>) {
        setFace(faces)
    }

    override fun setSelfieAnimationSize(challengeSize: Int) {
        findViewById<LottieAnimationView>(R.id.selfie_animation).apply {
            // 0.8 of the size, doubled and converted by screen density: 100 at density 2.0 gives
            // 100 * 0.8 * 2 * 2.0 = 320 px.
            val pxNewSize = (challengeSize * .8 * 2 * resources.displayMetrics.density).toInt()
            layoutParams.width = pxNewSize
            layoutParams.height = pxNewSize
        }
    }

    override fun setSelfieSettings(settings: SelfieSettings) {
        presenter.setSettings(settings)
    }

    override fun setStartRecordCallback(action: () -> Unit) {
        startRecordCallback = action
    }

    override fun setStopRecordCallback(action: () -> Unit) {
        stopRecordCallback = action
    }

    /**
     * Draws the state circle at the view center with the challenge radius: first a nearly full
     * dashed ring colored by state, then either four 45-degree arcs or a solid full circle on top.
     */
    override fun showStateChange(fvDistance: FaceVerifyDistance, challengeState: ChallengeState) {

        // NONE and INIT draw red, and every other state draws the progress green.
        val color = when (challengeState) {
            ChallengeState.NONE -> Color.RED
            ChallengeState.DETECT_PENDING -> greenProgress
            ChallengeState.SUCCESSFUL -> greenProgress
            ChallengeState.INIT -> Color.RED
            ChallengeState.MOVE_FORWARD -> greenProgress
            ChallengeState.MOVE_BACK -> greenProgress
            else -> greenProgress
        }

        // NONE, INIT and SUCCESSFUL get a solid circle, and other states get four separate arcs.
        val dotted = when (challengeState) {
            ChallengeState.NONE -> false
            ChallengeState.MOVE_FORWARD -> true
            ChallengeState.INIT -> false
            ChallengeState.SUCCESSFUL -> false
            ChallengeState.MOVE_BACK -> true
            ChallengeState.DETECT_PENDING -> true
            else -> true
        }

        // A new, non-antialiased paint for each call, so the shared paints keep their settings.
        val paint = Paint().apply {
            style = Paint.Style.STROKE
            this.color = color
            strokeWidth = 10f
        }

        val ballRadius = toPixelRadius(fvDistance)
        val circleColor = when (challengeState) {
            ChallengeState.INIT -> redColor
            ChallengeState.SUCCESSFUL -> greenColor
            else -> whiteDimColor
        }
        ringPaint.color = circleColor


        Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888).apply {
            val canvas = Canvas(this)
            val circle = Circle(this@FaceDetectView.width / 2f, this@FaceDetectView.height / 2f, ballRadius)
            // Starts at 269 degrees and sweeps 359, leaving a one-degree gap just left of the top.
            canvas.drawArc(circle.rect, 269f, 359f, false, ringPaint)
            if (dotted) {
                canvas.drawArc(circle.rect, 45f, 45f, false, paint)
                canvas.drawArc(circle.rect, 135f, 45f, false, paint)
                canvas.drawArc(circle.rect, 225f, 45f, false, paint)
                canvas.drawArc(circle.rect, 315f, 45f, false, paint)
            } else
                canvas.drawArc(circle.rect, 0f, 360f, false, paint)

            findViewById<ImageView>(R.id.ivState).setImageBitmap(this)
        }
    }

    override fun timeout() {
        onTimeout?.invoke()
    }

    /**
     * Sets the top hint from a challenge state and keeps INIT and SUCCESSFUL on screen through a
     * lock. When INIT arrives, its text is set and the lock holds for 2000 ms. Tags arriving
     * during that time are ignored, and when the lock is released this method runs again with
     * DETECT_PENDING.
     */
    override fun showDetectState(tag: ChallengeState) {

        if (!hintLocked) detectState = tag

        val text = when (detectState) {
            ChallengeState.INIT -> resourceManager.getString(context, R.string.face_hint_adjust_position)
            ChallengeState.MOVE_FORWARD -> resourceManager.getString(context, R.string.face_state_move_forward)
            ChallengeState.MOVE_BACK -> resourceManager.getString(context, R.string.face_state_move_back)
            ChallengeState.SUCCESSFUL -> resourceManager.getString(context, R.string.face_state_successful)
            ChallengeState.DETECT_PENDING -> resourceManager.getString(context, R.string.face_state_detect_pending)
            else -> ""
        }

        val locked = (detectState in listOf(ChallengeState.INIT, ChallengeState.SUCCESSFUL))
        val delayTime = when (detectState) {
            ChallengeState.SUCCESSFUL -> 2000L
            ChallengeState.INIT -> 2000L
            else -> 1000L
        }

        // A repeated INIT or SUCCESSFUL while the lock is held does not extend it.
        if (locked && !hintLocked) {
            hintLocked = true
            delayManager.postDelayed(delayTime) {
                hintLocked = false
                showDetectState(ChallengeState.DETECT_PENDING)
            }
        }

        // Text is written only when the state differs from the last one shown, so repeated tags
        // leave the view alone.
        if (lastState != detectState) {
            findViewById<TextView>(R.id.hint_top_text).text = text

            // The pulse runs only the first time each state appears, until clearShownStates clears
            // the list.
            if (!shownStates.contains(detectState)) {
                delayManager.postDelayed(500L) {
                    pulseView(findViewById<TextView>(R.id.hint_top_text))
                }
                shownStates.add(detectState)
            }

            lastState = detectState
        }
    }

    /**
     * Draws a countdown ring starting at 269 degrees that grows from 0 to 359 degrees over delay
     * ms. Calls made while a countdown runs are ignored. With a delay of 3000, the sweep is about
     * 179.5 degrees after 1500 ms.
     */
    override fun showStateDelay(fvDistance: FaceVerifyDistance, delay: Long) {
        if (progressAnimator != null) {
            return
        }

        val bitmap = Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val strokeWidth = 16f
        // Inset by 16 px from the challenge radius, so the countdown sits inside the state circle.
        val ballRadius = toPixelRadius(fvDistance) - strokeWidth

        val circle = Circle(width / 2f, height / 2f, ballRadius)

        progressAnimator = ValueAnimator.ofFloat(0f, 359f)?.apply {
            interpolator = LinearInterpolator()
            duration = delay
            addUpdateListener { animation ->
                progressSweep = animation.animatedValue as Float
                // The canvas is not cleared between frames, and each longer arc covers the one
                // before it.
                canvas.drawArc(circle.rect, 269f, progressSweep, false, dotPaint)
                findViewById<ImageView>(R.id.ivProgress).setImageBitmap(bitmap)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                // On end the bitmap is wiped and set again, so the ring disappears, and the
                // animator is released for the next call.
                override fun onAnimationEnd(animation: Animator?) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    findViewById<ImageView>(R.id.ivProgress).setImageBitmap(bitmap)
                    progressAnimator?.cancel()
                    progressAnimator = null
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}
            })
            start()
        }
    }

    /**
     * Score colors: progressStops maps scores to colors, and drawFaceFrameByScore blends linearly
     * between neighbouring stops. The bar is red up to 65, then goes from red to orange by 72,
     * orange to yellow by 80, yellow to green by 93, and stays green to 100.
     */
    companion object {
        private val greenProgress = Color.rgb(0, 148, 101)
        private val yellowProgress = Color.rgb(255, 255, 0)
        private val orangeProgress = Color.rgb(255, 128, 0)
        private val redProgress = Color.rgb(255, 0, 0)

        private val progressStops = listOf(
            Pair(0F, redProgress),
            Pair(65F, redProgress),
            Pair(72F, orangeProgress),
            Pair(80F, yellowProgress),
            Pair(93F, greenProgress),
            Pair(100F, greenProgress)
        )
    }
}
