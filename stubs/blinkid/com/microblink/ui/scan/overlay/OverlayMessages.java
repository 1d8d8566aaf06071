// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.ui.scan.overlay;

/**
 * Title, message and shared text shown for one scanning stage.
 */
public class OverlayMessages {
    private final String title;
    private final String message;
    private final String sharedText;

    public OverlayMessages(String title, String message, String sharedText) {
        this.title = title;
        this.message = message;
        this.sharedText = sharedText;
    }
}
