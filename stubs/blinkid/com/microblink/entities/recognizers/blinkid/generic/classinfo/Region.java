// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.blinkid.generic.classinfo;

public enum Region {
    NONE
}
