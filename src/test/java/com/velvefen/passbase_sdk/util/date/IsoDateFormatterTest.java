/*
 * Checks that the DateFormatter built by the IsoDateFormatter factory renders an epoch-millisecond
 * timestamp as its UTC date and time in ISO-8601 form, to whole seconds, with no zone suffix.
 */
package com.velvefen.passbase_sdk.util.date;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IsoDateFormatterTest {
    private final DateFormatter formatter = IsoDateFormatter.factory.create();

    @Test
    public void crashLogStampHasTheDayAndIsInGmt() {
        assertEquals("2024-05-17T12:00:05", formatter.formatTimestamp(1715947205000L));
    }

}
