package com.velvefen.passbase_sdk.screens2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.ui.additional_document_verification.AdditionalDocumentVerificationScreen;
import com.velvefen.passbase_sdk.ui.error.ErrorScreen;
import com.velvefen.passbase_sdk.ui.reusable_resource.IdentityDocumentCheckScreen;

import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/** The reusable resources step: the person's selection and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ReusableTest {
    private static final Path SETTINGS = Path.of("src/test/resources/screens2/reusable.json");

    private static Activity reusable() {
        Activity screen = Run.email(Run.begin(Run.host()), "ann@example.com");
        assertTrue(screen instanceof IdentityDocumentCheckScreen);
        return screen;
    }

    private static CheckBox box(Activity screen) {
        LinearLayout rows = screen.findViewById(ViewIds.REUSABLE_RESOURCE_LIST);
        assertEquals(1, rows.getChildCount());
        return rows.getChildAt(0).findViewById(ViewIds.CHECK_BOX);
    }

    @Test
    public void nothingTickedOpensTheNextStep() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            Activity screen = reusable();
            CheckBox box = box(screen);
            if (box.isChecked()) box.performClick();
            screen.findViewById(ViewIds.REUSABLE_RESOURCE_ACTION).performClick();
            assertTrue(Run.next() instanceof AdditionalDocumentVerificationScreen);
            assertTrue(flow.server.received("/identities/permit_resources").isEmpty());
        }
    }

    @Test
    public void tickedResourceIsSentAndARefusalOpensTheErrorScreen() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            Activity screen = reusable();
            CheckBox box = box(screen);
            if (!box.isChecked()) box.performClick();
            screen.findViewById(ViewIds.REUSABLE_RESOURCE_ACTION).performClick();
            Flow.settle(2000);
            List<ApiServer.Received> sent = flow.server.received("/identities/permit_resources");
            assertEquals(1, sent.size());
            assertEquals(List.of("res-passport-1"), sent.get(0).fields("reused_resources"));
            // The server knows no identity for this person yet and refuses the request.
            assertTrue(Run.next() instanceof ErrorScreen);
        }
    }
}
