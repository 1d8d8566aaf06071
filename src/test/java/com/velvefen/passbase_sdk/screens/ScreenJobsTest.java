/*
 * Checks each SDK screen's job by starting the flow from the host's button and following it step
 * by step with the Screens helpers. begin gives the host activity, open(Type) gives the next
 * screen as that type, tap clicks a view, rows finds list rows by their text, and started gives
 * the next started intent. Each test runs inside a Flow whose server serves settings made from the
 * step names passed to settings, or the default settings when none are given. Session state is
 * read and set through SdkGlobals, and Screens.reset runs after every test.
 */
package com.velvefen.passbase_sdk.screens;

import static com.velvefen.passbase_sdk.screens.Screens.begin;
import static com.velvefen.passbase_sdk.screens.Screens.open;
import static com.velvefen.passbase_sdk.screens.Screens.rows;
import static com.velvefen.passbase_sdk.screens.Screens.settings;
import static com.velvefen.passbase_sdk.screens.Screens.started;
import static com.velvefen.passbase_sdk.screens.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.R;
import com.velvefen.passbase_sdk.capture.Country;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.animation_screen.AnimationScreen;
import com.velvefen.passbase_sdk.ui.close_confirmation.CloseConfirmationScreen;
import com.velvefen.passbase_sdk.ui.consent_screen.ConsentScreen;
import com.velvefen.passbase_sdk.ui.country.CountryScreen;
import com.velvefen.passbase_sdk.ui.email_screen.EmailScreen;
import com.velvefen.passbase_sdk.ui.error.ErrorScreen;
import com.velvefen.passbase_sdk.ui.finish.FinishScreen;
import com.velvefen.passbase_sdk.ui.identity_document_check.IdentityDocumentScreen;
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen;
import com.velvefen.passbase_sdk.verification.ContentBundle;

/** Each screen's job, from the host's button through the Router to the next step. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    @After
    public void reset() {
        // Runs after every test so whatever Screens keeps does not carry into the next test.
        Screens.reset();
    }

    @Test
    public void animationLoadsSettingsAndUserThenOpensFirstStep() throws Exception {
        try (Flow flow = new Flow()) {
            // With a known client id, the animation screen looks the user up by that e-mail; the
            // settings are fetched twice before the start screen appears.
            SdkGlobals.getSessionConfig().setClientId("known@example.com");
            begin();
            open(AnimationScreen.class);
            open(StartScreen.class);
            assertEquals(2, flow.server.received("/settings").size());
            assertEquals("known@example.com", flow.server.received("/users").get(0).query().get("email"));
        }
    }

    @Test
    public void animationShowsRetryErrorWhenSettingsFail() throws Exception {
        try (Flow flow = new Flow()) {
            HostActivity host = begin();
            // Stopping the server after begin makes the settings load fail. The error screen then
            // opens with INTENT_KEY_ERROR_IS_FINISH set, and its action reports "failed" to the
            // host and ends the animation screen.
            flow.server.stop();
            AnimationScreen animation = open(AnimationScreen.class);
            ErrorScreen error = open(ErrorScreen.class);
            assertTrue(error.getIntent().getBooleanExtra("INTENT_KEY_ERROR_IS_FINISH", false));
            assertTrue(error.findViewById(R.id.actionBtn).isShown());
            assertEquals("started", host.outcome.getText().toString());
            tap(error, R.id.actionBtn);
            assertEquals("failed", host.outcome.getText().toString());
            assertTrue(animation.isFinishing());
        }
    }

    @Test
    public void startPicksLanguageAndOpensNextStep() throws Exception {
        try (Flow flow = new Flow()) {
            begin();
            open(AnimationScreen.class);
            StartScreen start = open(StartScreen.class);
            // Picking Deutsch opens a new start screen; the language, the row's name and the
            // string resources are all German in that new instance.
            tap(start, R.id.passbase_item_select_lang_parent);
            LinearLayout list = start.findViewById(R.id.passbase_item_select_lang_list);
            rows(list, R.id.passbase_item_lang_name, "Deutsch").get(0).performClick();
            StartScreen refreshed = open(StartScreen.class);
            assertEquals("de", SdkGlobals.getLanguage());
            assertEquals("Deutsch", ((TextView) refreshed.findViewById(R.id.passbase_item_select_lang_name)).getText().toString());
            assertEquals("Mach dich bereit", refreshed.getString(R.string.prepare));
            tap(refreshed, R.id.passbase_start_screen_action);
            open(EmailScreen.class);
        }
    }

    @Test
    public void consentContinuesOnlyWhenTicked() throws Exception {
        try (Flow flow = new Flow(settings("terms", "identity_document_check:PASSPORT", "finish"))) {
            begin();
            open(AnimationScreen.class);
            ConsentScreen consent = open(ConsentScreen.class);
            Spanned text = (Spanned) ((TextView) consent.findViewById(R.id.tvConsent)).getText();
            URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
            // The consent text carries two links, and the second one points to the privacy policy.
            assertEquals(2, links.length);
            assertTrue(links[1].getURL().contains("privacy-policy"));
            // Without the tick, continue starts nothing and no consent date is stored; ticking
            // stores the date at once, before continue is tapped.
            tap(consent, R.id.btnContinue);
            assertNull(Flow.next());
            assertNull(SdkGlobals.getSessionConfig().getConsentDate());
            tap(consent, R.id.cbConsent);
            assertTrue(((CheckBox) consent.findViewById(R.id.cbConsent)).isChecked());
            assertNotNull(SdkGlobals.getSessionConfig().getConsentDate());
            Flow.advance(1500);
            tap(consent, R.id.btnContinue);
            open(IdentityDocumentScreen.class);
        }
    }

    @Test
    public void emailStoresValidAddressAndOpensNextStep() throws Exception {
        try (Flow flow = new Flow(settings("email", "country", "finish"))) {
            begin();
            open(AnimationScreen.class);
            EmailScreen email = open(EmailScreen.class);
            EditText field = email.findViewById(R.id.email_edit);
            // An address with no dot after the @ keeps continue disabled; with .com it is enabled,
            // and continue stores the address as the user id.
            field.setText("person@example");
            assertFalse(email.findViewById(R.id.continue_button).isEnabled());
            field.setText("person@example.com");
            assertTrue(email.findViewById(R.id.continue_button).isEnabled());
            tap(email, R.id.continue_button);
            assertEquals("person@example.com", SdkGlobals.getSessionConfig().getUserId());
            open(CountryScreen.class);
        }
    }

    @Test
    public void emailStepSkippedWhenEmailKnown() throws Exception {
        try (Flow flow = new Flow(settings("email", "country", "finish"))) {
            // Because the client id is already set, the e-mail step is skipped and the client id
            // becomes the user id.
            SdkGlobals.getSessionConfig().setClientId("known@example.com");
            begin();
            open(AnimationScreen.class);
            open(CountryScreen.class);
            assertEquals("known@example.com", SdkGlobals.getSessionConfig().getUserId());
        }
    }

    @Test
    public void countryStoresPickedCountryAndOpensNextStep() throws Exception {
        try (Flow flow = new Flow(settings("country", "terms", "finish"))) {
            begin();
            open(AnimationScreen.class);
            CountryScreen country = open(CountryScreen.class);
            Flow.advance(300);
            tap(country, R.id.country_selector);
            LinearLayout list = country.findViewById(R.id.country_list);
            // Clicking the row labelled as not supported leaves the shown country at United
            // States. Austria is taken, and continue stores its code "at".
            rows(list, R.id.country_item_name, "Spain (not supported)").get(0).performClick();
            assertEquals("United States", ((TextView) country.findViewById(R.id.select_document_txt)).getText().toString());
            rows(list, R.id.country_item_name, "Austria").get(0).performClick();
            assertEquals("Austria", ((TextView) country.findViewById(R.id.select_document_txt)).getText().toString());
            Flow.advance(1500);
            tap(country, R.id.choose_country_action);
            assertEquals("at", SdkGlobals.getSessionConfig().getCountry());
            open(ConsentScreen.class);
        }
    }

    @Test
    public void countryNotAcceptedVibratesTwiceAndStays() throws Exception {
        try (Flow flow = new Flow(settings("country", "terms", "finish"))) {
            begin();
            open(AnimationScreen.class);
            CountryScreen country = open(CountryScreen.class);
            Flow.advance(1500);
            // The screen preselects an accepted country and a greyed row cannot be picked, so the
            // preselected country is made not accepted here.
            Object presenter = field(country, "presenter");
            List<?> countries = (List<?>) field(presenter, "countries");
            ((Country) countries.get((Integer) field(presenter, "selectedIndex"))).setEnabled(false);
            SdkGlobals.getSessionConfig().setCountry("");
            tap(country, R.id.choose_country_action);
            Vibrator vibrator = (Vibrator) country.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            // A Vibrator pattern alternates off and on times in ms, so 0, 100, 200, 100 means two
            // 100 ms pulses 200 ms apart; no screen starts and the country stays empty.
            assertArrayEquals(new long[] {0, 100, 200, 100}, shadowOf(vibrator).getPattern());
            Flow.advance(1500);
            assertNull(started());
            assertEquals("", SdkGlobals.getSessionConfig().getCountry());
        }
    }

    /**
     * Reads a field declared on the object's own class; getDeclaredField does not search
     * superclasses, so an inherited field throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void identityDocumentOpensCaptureForPickedType() throws Exception {
        // Two document types in the step give two rows. Picking the driver's license row and
        // tapping the action starts the capture with KEY_DOC_ID set, and stores that type, which
        // is reversible, in the session.
        try (Flow flow = new Flow(settings("identity_document_check:PASSPORT,DRIVERS_LICENSE", "finish"))) {
            begin();
            open(AnimationScreen.class);
            IdentityDocumentScreen screen = open(IdentityDocumentScreen.class);
            LinearLayout list = screen.findViewById(R.id.document_list);
            assertEquals(2, list.getChildCount());
            rows(list, R.id.document_name, screen.getString(R.string.driversLicense)).get(0).performClick();
            Flow.advance(1500);
            tap(screen, R.id.select_document_action);
            Intent capture = started();
            assertNotNull(capture);
            assertEquals("DRIVERS_LICENSE", capture.getStringExtra("KEY_DOC_ID"));
            assertEquals("DRIVERS_LICENSE", SdkGlobals.getSessionConfig().getDocumentType().getId());
            assertTrue(SdkGlobals.getSessionConfig().getDocumentType().isReversible());
        }
    }

    @Test
    public void identityDocumentWithNoKnownTypeOpensErrorScreen() throws Exception {
        // A step whose only document type is one the screen does not know leads from the document
        // screen straight to the error screen.
        try (Flow flow = new Flow(settings("identity_document_check:LIBRARY_CARD", "finish"))) {
            begin();
            open(AnimationScreen.class);
            open(IdentityDocumentScreen.class);
            open(ErrorScreen.class);
        }
    }

    @Test
    public void closeConfirmationEndsFlowOrReturns() throws Exception {
        // Answering no closes only the confirmation and keeps the start screen. Confirming reports
        // "closed" to the host and finishes the start, e-mail and confirmation screens together.
        try (Flow flow = new Flow()) {
            HostActivity host = begin();
            open(AnimationScreen.class);
            StartScreen start = open(StartScreen.class);
            tap(start, R.id.passbase_toolbar_close_button);
            CloseConfirmationScreen cancel = open(CloseConfirmationScreen.class);
            tap(cancel, R.id.passbase_close_confirmation_no);
            assertTrue(cancel.isFinishing());
            assertFalse(start.isFinishing());
            Flow.advance(1500);
            tap(start, R.id.passbase_start_screen_action);
            EmailScreen email = open(EmailScreen.class);
            tap(email, R.id.passbase_toolbar_close_button);
            CloseConfirmationScreen confirm = open(CloseConfirmationScreen.class);
            tap(confirm, R.id.passbase_close_confirmation_action);
            assertEquals("closed", host.outcome.getText().toString());
            assertTrue(start.isFinishing());
            assertTrue(email.isFinishing());
            assertTrue(confirm.isFinishing());
        }
    }

    @Test
    public void finishHandsKeyToHostAndClosesScreens() throws Exception {
        try (Flow flow = new Flow(settings("finish"))) {
            HostActivity host = begin();
            open(AnimationScreen.class);
            FinishScreen finish = open(FinishScreen.class);
            // The key is set after the finish screen opens; the done tap hands it to the host as
            // "verified: iak-1" and closes the screen.
            SdkGlobals.getSessionConfig().setIdentityAccessKey("iak-1");
            tap(finish, R.id.passbase_congrats_done_action);
            assertEquals("verified: iak-1", host.outcome.getText().toString());
            assertTrue(finish.isFinishing());
        }
    }

    @Test
    public void extraFinishCompletesByItself() throws Exception {
        try (Flow flow = new Flow(settings("start", "finish"))) {
            HostActivity host = begin();
            open(AnimationScreen.class);
            StartScreen start = open(StartScreen.class);
            SdkGlobals.getSessionConfig().setIdentityAccessKey("iak-2");
            // This router call opens a finish screen with its done button hidden. After 3.6 s it
            // reports the key to the host by itself and closes both the finish and start screens.
            SdkGlobals.getRouter().updateSteps(new ContentBundle(), true, "liveness_check_reauth");
            FinishScreen finish = open(FinishScreen.class);
            assertFalse(finish.findViewById(R.id.passbase_congrats_done_action).isShown());
            assertEquals("started", host.outcome.getText().toString());
            Flow.advance(3600);
            assertEquals("verified: iak-2", host.outcome.getText().toString());
            assertTrue(finish.isFinishing());
            assertTrue(start.isFinishing());
        }
    }
}
