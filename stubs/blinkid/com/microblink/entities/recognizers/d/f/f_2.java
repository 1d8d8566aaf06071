// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.d.f;

import com.microblink.image.Image;

/**
 * A result that holds the face image.
 */
public interface f_2 {
    Image b();
}
