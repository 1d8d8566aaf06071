// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.d.f;

/**
 * A result that holds the encoded full document image.
 */
public interface c {
    byte[] n();
}
