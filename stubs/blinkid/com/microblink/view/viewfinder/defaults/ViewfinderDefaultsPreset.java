// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.view.viewfinder.defaults;

public enum ViewfinderDefaultsPreset {
    DEFAULT_FROM_DOCUMENT_SCAN_ACTIVITY
}
