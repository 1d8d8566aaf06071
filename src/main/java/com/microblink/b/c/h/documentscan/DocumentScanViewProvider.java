/*
 * Supplies the document scan overlay to a recognizer runner view. createView builds the theme,
 * fills in a default config when none was given, inflates the layout, wires the back button, then
 * attaches the view and applies the document scan viewfinder defaults. createPainter and the
 * message getters read the theme, the scan icon view and the config that createView sets up, so
 * createView must run before them. Most other callbacks do nothing.
 */
package com.microblink.b.c.h.documentscan;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.microblink.R;
import com.microblink.ui.scan.overlay.OverlayMessages;
import com.microblink.ui.scan.overlay.OverlayViewProvider;
import com.microblink.ui.scan.painter.ScanPainter;
import com.microblink.view.recognition.RecognitionState;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.viewfinder.defaults.ViewfinderDefaults;
import com.microblink.view.viewfinder.defaults.ViewfinderDefaultsPreset;

public class DocumentScanViewProvider implements OverlayViewProvider {

    private int themeResId;
    private DocumentScanConfig config;
    /**
     * Null until createView runs, and createPainter dereferences it.
     */
    private DocumentScanTheme theme;
    private ImageView imageView;

    public DocumentScanViewProvider( DocumentScanConfig config, int themeResId) {
        this.themeResId = themeResId;
        this.config = config;
    }

    @Override
    public void showStatus( boolean show ) {

    }

    @Override
    public void setProcessing( boolean processing ) {

    }

    @Override
    public ScanPainter createPainter( RecognizerRunnerView recognizerRunnerView) {
        // Binds the scan icon view found in createView, passing the theme's bottom icon before its
        // top icon.
        ScanPainter painter = new ScanPainter();
        painter.bind(imageView, recognizerRunnerView, theme.bottomIcon, theme.topIcon );
        return painter;
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public OverlayMessages getFirstMessages() {
        // Each getter pairs one numbered title and message with the same shared text. Config is
        // replaced by a default only inside createView, so a null config given to the constructor
        // fails here if createView has not run.
        return new OverlayMessages(config.firstTitle, config.firstMessage, config.sharedText);
    }

    @Override
    public void onPause() {

    }

    @Override
    public ViewGroup createView( Activity activity, RecognizerRunnerView recognizerRunnerView) {
        // Rebuilt on every createView call, with the activity as its context.
        theme = new DocumentScanTheme(activity, themeResId);

        if (config == null) {
            config = DocumentScanConfig.createDefault(activity);
        }

        // Inflated against the runner view for its layout parameters but not attached here;
        // addChildView below adds it.
        ViewGroup scanView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.document_scan_overlay, recognizerRunnerView, false);
        imageView = scanView.findViewById( R.id.scan_icon );
        ImageView backButton = scanView.findViewById(R.id.back_button);
        backButton.setImageDrawable(theme.backIcon);
        // A click on this listener calls the activity's onBackPressed.
        backButton.setOnClickListener(new BackButtonListener(this, activity));

        // add GUI to RecognizerRunnerView
        recognizerRunnerView.addChildView(scanView, true);

        // apply the document scan defaults to the viewfinder
        ViewfinderDefaults.apply(
                recognizerRunnerView,
                ViewfinderDefaultsPreset.DEFAULT_FROM_DOCUMENT_SCAN_ACTIVITY
        );

        return scanView;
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

    }

    @Override
    public void onScanningDone( boolean scanningDone ) {

    }

    @Override
    public long getMessageDelay() {
        return 0;
    }

    @Override
    public void cancelScheduledMessages() {

    }

    @Override
    public void setListener( OverlayViewProvider.Listener listener ) {

    }
}
