/*
 * Drives the error screen's variants and checks each one's title, subtitle, button and effect on
 * the host. The host's outcome text reads "started" while the flow runs and "failed" once it ends.
 * Document errors go through the router taken from SdkGlobals after the flow begins, while
 * liveness and authentication errors start through ErrorScreen.LAUNCHER from the first SDK screen.
 * Run.next hands over each screen as it starts, so every check follows the call that started that
 * screen.
 */
package com.velvefen.passbase_sdk.screens2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.capture.DocumentError;
import com.velvefen.passbase_sdk.capture.DocumentType;
import com.velvefen.passbase_sdk.capture.DocumentTypeUtils;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.error.ErrorScreen;
import com.velvefen.passbase_sdk.ui.identity_document_check.IdentityDocumentScreen;
import com.velvefen.passbase_sdk.verification.Router;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each error variant's text and where its button leads. */
@RunWith(RobolectricTestRunner.class)
public class ErrorScreenTest {

    /**
     * Reads a text view's text as a String, for comparison with resource strings.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachDocumentErrorShowsItsOwnText() throws Exception {
        try (Flow flow = new Flow()) {
            HostActivity host = Run.host();
            Run.begin(host);
            Router router = SdkGlobals.getRouter();

            // The type mismatch names the expected document: the subtitle holds the localized name
            // of PASSPORT.
            router.showDocumentError("PASSPORT", DocumentError.DOCUMENT_TYPE_ERROR);
            Activity type = Run.next();
            assertTrue(type instanceof ErrorScreen);
            assertEquals(type.getString(ResultKeys.documentMismatchTitle), text(type, ViewIds.titleTextView));
            assertTrue(text(type, ViewIds.subtitleTextView).contains(
                    DocumentTypeUtils.findLocalizedName(SdkGlobals.getDocumentTypes(), type, "PASSPORT")));

            router.showDocumentError("PASSPORT", DocumentError.DOCUMENT_EXPIRATION_ERROR);
            Activity date = Run.next();
            assertEquals(date.getString(ResultKeys.documentDateErrorTitle), text(date, ViewIds.titleTextView));

            router.showDocumentError("PASSPORT", DocumentError.DOCUMENT_COUNTRY_ERROR);
            Activity country = Run.next();
            assertEquals(country.getString(ResultKeys.documentCountryErrorTitle), text(country, ViewIds.titleTextView));

            // Not chosen by the person: the button only closes the screen, the flow goes on.
            country.findViewById(ViewIds.actionBtn).performClick();
            // The country error only closes itself, and the host still reads "started".
            assertTrue(country.isFinishing());
            assertEquals("started", host.outcome.getText().toString());

            // A null error starts no screen at all.
            router.showDocumentError("PASSPORT", null);
            assertNull(Flow.next());
        }
    }

    @Test
    public void livenessAuthenticationAndGenericErrorsEndTheFlow() throws Exception {
        try (Flow flow = new Flow()) {
            HostActivity host = Run.host();
            Activity start = Run.begin(host);

            // With true, the liveness error shows the finish button, and tapping it ends the flow
            // as failed.
            ErrorScreen.LAUNCHER.startLivenessError(start, true);
            Activity liveness = Run.next();
            assertEquals(liveness.getString(ResultKeys.livenessErrorTitle), text(liveness, ViewIds.titleTextView));
            assertEquals(liveness.getString(ResultKeys.finishButtonTitle),
                    text(liveness, ViewIds.passbase_action_btn_text));
            liveness.findViewById(ViewIds.actionBtn).performClick();
            assertEquals("failed", host.outcome.getText().toString());

            // The outcome is cleared so that each following "failed" can only come from the screen
            // under test.
            host.outcome.setText("");
            // With false, the authentication error has no button and ends the flow on its own: the
            // outcome stays empty until 3000 ms have passed.
            ErrorScreen.LAUNCHER.startAuthenticationError(start, false);
            Activity authentication = Run.next();
            assertEquals(authentication.getString(ResultKeys.authenticationErrorTitle), text(authentication, ViewIds.titleTextView));
            assertEquals(View.GONE, authentication.findViewById(ViewIds.actionBtn).getVisibility());
            assertEquals("", host.outcome.getText().toString());
            Flow.advance(3000);
            assertEquals("failed", host.outcome.getText().toString());

            host.outcome.setText("");
            // The generic error shows the given message as its subtitle, and its button also ends
            // the flow as failed.
            SdkGlobals.getRouter().showErrorScreen(true, "The server is busy");
            Activity generic = Run.next();
            assertEquals("The server is busy", text(generic, ViewIds.subtitleTextView));
            generic.findViewById(ViewIds.actionBtn).performClick();
            assertEquals("failed", host.outcome.getText().toString());
        }
    }

    @Test
    public void chosenDocumentErrorReturnsToTheDocumentStep() throws Exception {
        // This project opens straight on the document selection screen, and its action opens the
        // capture screen.
        try (Flow flow = new Flow(Path.of("src/test/resources/screens2/document.json"))) {
            HostActivity host = Run.host();
            Activity documents = Run.begin(host);
            assertTrue(documents instanceof IdentityDocumentScreen);
            documents.findViewById(ViewIds.select_document_action).performClick();
            Activity capture = Run.next();
            DocumentType chosen = null;
            // The loop keeps overwriting, so the last reversible type in the list wins. The
            // project must hold one, or chosen stays null and getId throws.
            for (DocumentType type : SdkGlobals.getDocumentTypes()) {
                if (type.isReversible()) chosen = type;
            }

            SdkGlobals.getRouter().showDocumentError(chosen.getId(), DocumentError.DOCUMENT_EXPIRATION_ERROR);
            Activity error = Run.next();
            // Back on an error for a document the person chose closes both the error and the
            // capture screen. It returns to the selection screen while the flow keeps running.
            error.onBackPressed();
            assertTrue(error.isFinishing());
            assertTrue(capture.isFinishing());
            assertFalse(documents.isFinishing());
            assertEquals("started", host.outcome.getText().toString());
        }
    }
}
