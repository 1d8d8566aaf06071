// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.d.f;

/**
 * A result that holds the encoded face image.
 */
public interface d {
    byte[] o();
}
