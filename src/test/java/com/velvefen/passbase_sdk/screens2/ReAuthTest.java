/*
 * Checks the re-authentication screens, each started directly from a screen of a running flow on
 * the upload project. The error screen must ask before closing and return RESULT_OK on retry. The
 * email check either confirms the stored address or opens an entry screen. A valid new address
 * from that entry screen becomes the user id and is passed back through the check screen as
 * RESULT_OK.
 */
package com.velvefen.passbase_sdk.screens2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.close_confirmation.CloseConfirmationScreen;
import com.velvefen.passbase_sdk.ui.reauth.reauth_email.ReAuthEmailScreen;
import com.velvefen.passbase_sdk.ui.reauth.reauth_email_error.ReAuthPreEmailErrorScreen;
import com.velvefen.passbase_sdk.ui.reauth.reauth_error.ReAuthErrorScreen;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Re-authentication screens: the error with retry, the email check and the new email entry. */
@RunWith(RobolectricTestRunner.class)
public class ReAuthTest {
    private static final Path SETTINGS = Path.of("src/test/resources/screens2/upload.json");

    @Test
    public void reAuthErrorRetriesAndCloseAsksToConfirm() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            Activity screen = Run.begin(Run.host());
            // Companion.start launches the error screen on top of the running flow's screen.
            ReAuthErrorScreen.Companion.start(screen);
            Activity error = Run.next();
            assertTrue(error instanceof ReAuthErrorScreen);
            // Closing opens a confirmation screen while the error screen stays open behind it.
            error.findViewById(ViewIds.passbase_toolbar_close_button).performClick();
            assertTrue(Run.next() instanceof CloseConfirmationScreen);
            assertFalse(error.isFinishing());
            // Retry finishes the screen with RESULT_OK for its caller.
            error.findViewById(ViewIds.passbase_reauth_error_button).performClick();
            assertTrue(error.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(error).getResultCode());
        }
    }

    @Test
    public void emailCheckConfirmsOrTakesAValidNewEmail() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            // The address entered here is the one the check screen quotes in its title.
            Activity screen = Run.email(Run.begin(Run.host()), "ann@example.com");
            ReAuthPreEmailErrorScreen.companion.start(screen);
            Activity check = Run.next();
            assertTrue(((TextView) check.findViewById(ViewIds.emailErrorTitle)).getText().toString().contains("ann@example.com"));
            // Confirming finishes the check with RESULT_OK without opening any entry screen.
            check.findViewById(ViewIds.emailErrorConfirmButton).performClick();
            assertTrue(check.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

            ReAuthPreEmailErrorScreen.companion.start(screen);
            check = Run.next();
            check.findViewById(ViewIds.emailErrorEditButton).performClick();
            Activity entry = Run.next();
            assertTrue(entry instanceof ReAuthEmailScreen);
            EditText edit = entry.findViewById(ViewIds.emailEdit);
            // "ann@" has no domain: the submit button stays disabled, the done action does not
            // finish the screen, and the stored user id is still the first address.
            edit.setText("ann@");
            assertFalse(entry.findViewById(ViewIds.emailSubmitButton).isEnabled());
            edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertFalse(entry.isFinishing());
            assertEquals("ann@example.com", SdkGlobals.getSessionConfig().getUserId());

            // A valid address enables the button, and submitting stores it as the user id and
            // finishes with RESULT_OK.
            edit.setText("bob@example.com");
            assertTrue(entry.findViewById(ViewIds.emailSubmitButton).isEnabled());
            entry.findViewById(ViewIds.emailSubmitButton).performClick();
            assertTrue(entry.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
            assertEquals("bob@example.com", SdkGlobals.getSessionConfig().getUserId());
            // Feeding the entry's RESULT_OK back under request code 1010 makes the check screen
            // finish with RESULT_OK too.
            shadowOf(check).callOnActivityResult(1010, Activity.RESULT_OK, null);
            assertTrue(check.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        }
    }
}
