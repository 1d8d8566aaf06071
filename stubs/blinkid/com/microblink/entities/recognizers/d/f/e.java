// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.d.f;

import com.microblink.image.Image;

/**
 * A result that holds the full document image.
 */
public interface e {
    Image k();
}
