/*
 * Drives a scan overlay that shows hint labels, a short-lived status text and viewfinder messages,
 * posting all UI changes through one main-thread handler. createView must run first, because it
 * loads the theme and config and looks up the views that the hint, status and painter methods use.
 * showInitialHint and showNextHint each post a HintTextUpdater at once and a HintShowTask after a
 * delay. As a result, a message is shown first, and the hint label appears once that message is
 * hidden. cancelScheduledMessages clears every pending post on the handler and stops the status
 * timer.
 */
package com.microblink.b.c.h.scanhint;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.microblink.R;
import com.microblink.ui.scan.overlay.OverlayMessages;
import com.microblink.ui.scan.overlay.OverlayViewProvider;
import com.microblink.ui.scan.painter.ScanPainter;
import com.microblink.view.recognition.RecognitionState;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.viewfinder.ViewfinderShapeView;
import com.microblink.view.viewfinder.overlay.ViewfinderOverlay;

/**
 * Scan overlay with hint text, status text and viewfinder messages.
 */
public class ScanHintView implements OverlayViewProvider {

    /**
     * One-shot countdown of 1.5 seconds. Because the interval equals the total, only onFinish
     * matters, and it hides the status text through the main handler.
     */
    private CountDownTimer hideTimer = new CountDownTimer( 1500, 1500 ) {
        @Override
        public void onTick( long millisUntilFinished ) {

        }

        @Override
        public void onFinish() {
            if( statusText != null ) {
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        statusText.setVisibility( View.INVISIBLE );
                    }
                } );
            }
        }
    };


    /**
     * Fixed per instance. createView reads it both for the back button and for the hint icon
     * layout.
     */
    private final boolean showBackButton;
    private ScanHintConfig config;


    private int themeResId;
    private ScanHintTheme theme;

    /**
     * Package-private so that HintTextUpdater and HintShowTask can read and change it; both fields
     * stay null until createView runs.
     */
    TextView hintText;
    ViewfinderOverlay viewfinderOverlay;

    private View.OnClickListener backClickListener;

    private TextView statusText;
    private ImageView hintIcon;

    /**
     * Bound to the main looper, so every posted runnable, including the timer's hide step, runs on
     * the UI thread.
     */
    private Handler handler = new Handler( Looper.getMainLooper() );

    public ScanHintView(boolean showBackButton, final ScanHintConfig config, int themeResId,
                        View.OnClickListener backButtonListener) {
        this.showBackButton = showBackButton;
        this.config = config;
        this.themeResId = themeResId;
        this.backClickListener = backButtonListener;
    }

    /**
     * Briefly shows the status text.
     * @param onOff if true, the status text is shown and hidden again when the timer finishes
     */
    @Override
    public void showStatus( boolean onOff ) {
        // Does nothing for false or before createView. Each true call cancels and restarts the
        // timer: calls at 0 ms and 1000 ms keep the text visible until about 2500 ms.
        if( statusText != null && onOff ) {
            hideTimer.cancel();
            handler.post( new Runnable() {
                @Override
                public void run() {
                    statusText.setVisibility( View.VISIBLE );
                }
            } );
            hideTimer.start();
        }
    }

    @Override
    public void setProcessing( boolean isProcessing ) {

    }

    /**
     * Returns the main Painter object
     * @param recognizerRunnerView Recognizer runner view to which this Painter object binds.
     * @return the main Painter object
     */
    @Override
    public ScanPainter createPainter( final RecognizerRunnerView recognizerRunnerView ) {
        ScanPainter painter = new ScanPainter();
        // hintIcon is null when the back button is hidden, so in that case the painter gets no
        // icon view.
        painter.bind(hintIcon, recognizerRunnerView, theme.subtitleIcon, theme.titleIcon);
        return painter;
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public OverlayMessages getFirstMessages() {
        return new OverlayMessages(config.firstTitle, config.firstMessage, config.sharedText);
    }

    @Override
    public void onPause() {

    }

    /**
     * Inflates the overlay, adds it to the recognizer runner view and returns it.
     *
     * @see #showInitialHint()
     * @see #showNextHint()
     */
    @Override
    public ViewGroup createView( final Activity context, final RecognizerRunnerView recognizerRunnerView ) {
        // A config passed to the constructor wins; the default is built only when that config was
        // null.
        if (config == null) {
            this.config = ScanHintConfig.createDefault(context);
        }
        this.theme = new ScanHintTheme( context, themeResId );

        // Not attached on inflation; addChildView below adds it to the runner view.
        ViewGroup scanOverlayView = (ViewGroup) context.getLayoutInflater().inflate( R.layout.scan_hint_overlay, recognizerRunnerView, false);

        hintText = scanOverlayView.findViewById( R.id.hint_text );
        statusText = scanOverlayView.findViewById(R.id.status_text);
        statusText.setText(config.statusText);
        ImageView backButton = scanOverlayView.findViewById(R.id.back_button);
        if (!showBackButton) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setImageDrawable(theme.closeIcon);
            backButton.setVisibility(View.VISIBLE);
            // A given listener handles the back button; without one, the activity's back runs.
            backButton.setOnClickListener(backClickListener != null ? backClickListener : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // back was pressed
                    context.onBackPressed();
                }
            });
        }

        // The icon layout follows the back button flag. Showing the back button keeps the scan
        // icon and removes the zigzag view if the layout has one; hiding it removes the whole icon
        // layout.
        View hintIconLayout = scanOverlayView.findViewById( R.id.hint_icon_layout );
        if( showBackButton ) {
            View zigzagView = scanOverlayView.findViewById( R.id.zigzag_view );
            if( zigzagView != null ) {
                zigzagView.setVisibility( View.GONE );
            }
            hintIcon = hintIconLayout.findViewById(R.id.scan_icon);
        } else {
            hintIconLayout.setVisibility( View.GONE );
            hintIcon = null;
        }

        ViewfinderShapeView viewfinderShapeView = scanOverlayView.findViewById(R.id.viewfinder_shape);
        TextView viewfinderTextView = scanOverlayView.findViewById(R.id.viewfinder_text);
        ImageView viewfinderImageView = scanOverlayView.findViewById(R.id.viewfinder_image);
        // Wraps the shape, text and image views so that HintTextUpdater and HintShowTask can show
        // and hide viewfinder messages.
        viewfinderOverlay = new ViewfinderOverlay(viewfinderShapeView, viewfinderTextView, viewfinderImageView);

        recognizerRunnerView.addChildView( scanOverlayView, false );

        return scanOverlayView;
    }

    @Override
    public void onResultReady( boolean processing ) {

    }

    @Override
    public OverlayMessages getSecondMessages() {
        return new OverlayMessages(config.secondTitle, config.secondMessage, config.sharedText);
    }

    @Override
    public void showNextHint() {
        // The update runs at once and the reveal waits 1000 ms, shorter than the 1500 ms used for
        // the initial hint. Needs the theme and config from createView.
        handler.post(new HintTextUpdater(this, config.nextHintMessage, theme.torchIcon,
                                                             config.nextHintLabel, theme.backIcon));
        handler.postDelayed(new HintShowTask( this ), 1000);
    }

    @Override
    public OverlayMessages getThirdMessages() {
        return new OverlayMessages(config.thirdTitle, config.thirdMessage, config.sharedText);
    }

    @Override
    public void onDocumentDetected() {

    }

    @Override
    public void onRecognitionStateChanged( RecognitionState state ) {

    }

    @Override
    public void showInitialHint() {
        // Same two-step sequence as showNextHint, using the initial message, flash icon, initial
        // label and help icon, revealed after 1500 ms.
        handler.post( new HintTextUpdater( this, config.initialHintMessage, theme.flashIcon,
                                                             config.initialHintLabel, theme.helpIcon ) );
        handler.postDelayed( new HintShowTask( this ), 1500 );
    }

    @Override
    public void onScanningDone( boolean scanningDone ) {

    }

    @Override
    public long getMessageDelay() {
        return 0;
    }

    /**
     * Cancels any scheduled messages and the status hide timer.
     */
    @Override
    public void cancelScheduledMessages() {
        // A null token removes every pending callback and message on this handler, including
        // queued hint steps and any posts that show or hide the status text.
        handler.removeCallbacksAndMessages( null );
        hideTimer.cancel();
    }

    @Override
    public void setListener( OverlayViewProvider.Listener listener ) {

    }

}
