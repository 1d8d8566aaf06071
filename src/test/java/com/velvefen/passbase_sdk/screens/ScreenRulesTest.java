/*
 * Checks three screen rules through the host app: which email addresses unlock the continue step,
 * how the country list orders, marks and searches its rows, and which steps the consent screen
 * lists. Each test writes a project file holding only the steps it needs with Screens.settings,
 * opens a Flow on it in try-with-resources, taps into the SDK with begin, and then walks screen by
 * screen with open. open fails unless the next started screen has the expected class, and
 * AnimationScreen always comes first. The @After hook restores English and clears the client id
 * between tests.
 */
package com.velvefen.passbase_sdk.screens;

import static com.velvefen.passbase_sdk.screens.Screens.begin;
import static com.velvefen.passbase_sdk.screens.Screens.open;
import static com.velvefen.passbase_sdk.screens.Screens.rows;
import static com.velvefen.passbase_sdk.screens.Screens.settings;
import static com.velvefen.passbase_sdk.screens.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.R;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.animation_screen.AnimationScreen;
import com.velvefen.passbase_sdk.ui.consent_screen.ConsentScreen;
import com.velvefen.passbase_sdk.ui.country.CountryScreen;
import com.velvefen.passbase_sdk.ui.email_screen.EmailScreen;
import com.velvefen.passbase_sdk.ui.identity_document_check.IdentityDocumentScreen;

/** The rules the screens rest on: email validation, the country list and search, the consent steps. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {
    @After
    public void reset() {
        // Screens.reset sets the language back to "en" and the client id to null, so the "el" set
        // in the header test does not reach the tests after it.
        Screens.reset();
    }

    @Test
    public void emailRejectsInvalidAddresses() throws Exception {
        // No step has a colon, so each gets "resource_types": null, and the project asks only for
        // the email, the country and the finish step.
        try (Flow flow = new Flow(settings("email", "country", "finish"))) {
            begin();
            open(AnimationScreen.class);
            EmailScreen email = open(EmailScreen.class);
            EditText field = email.findViewById(R.id.email_edit);
            View button = email.findViewById(R.id.continue_button);
            assertFalse(button.isEnabled());
            // Each input lacks one part of an address: nothing at all, no @, no domain, no name
            // before the @, a space inside the name, or no dot in the domain.
            for (String text : new String[] {"", "person", "person@", "@example.com", "per son@example.com", "person@example"}) {
                field.setText(text);
                assertFalse(text, button.isEnabled());
                // Both ways of submitting, the keyboard's done action and a tap on the disabled
                // button, must do nothing: after 1500 ms no screen has started and no user id is
                // stored.
                field.onEditorAction(EditorInfo.IME_ACTION_DONE);
                tap(email, R.id.continue_button);
                Flow.advance(1500);
                assertNull(text, Flow.next());
                assertNull(SdkGlobals.getSessionConfig().getUserId());
            }
            // A dot, a plus tag and a subdomain are all allowed, and this address enables the
            // button at once.
            field.setText("first.last+tag@mail.example.org");
            assertTrue(button.isEnabled());
            // The done action alone submits: it stores the address as the user id and starts
            // CountryScreen, which open then checks.
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals("first.last+tag@mail.example.org", SdkGlobals.getSessionConfig().getUserId());
            open(CountryScreen.class);
        }
    }

    @Test
    public void countryListHeadersAcceptedAndSearch() throws Exception {
        try (Flow flow = new Flow(settings("country", "finish"))) {
            begin();
            open(AnimationScreen.class);
            CountryScreen country = open(CountryScreen.class);
            // The list is filled after the screen opens, so 300 ms pass before it is read.
            Flow.advance(300);
            ViewGroup list = country.findViewById(R.id.country_list);
            List<String> names = names(list);
            // The divider row titled "Other countries" separates the header countries above it
            // from the rest below.
            int divider = names.indexOf("Other countries");
            assertEquals(List.of("United Kingdom", "Germany", "United States", "France"), names.subList(0, divider));
            // Supported countries keep full opacity, while unsupported ones show at 0.35 with "
            // (not supported)" appended, and no row carries the bare name, as Spain shows.
            assertEquals(1f, rows(list, R.id.country_item_name, "Austria").get(0).getAlpha(), 0f);
            assertEquals(0.35f, rows(list, R.id.country_item_name, "Spain (not supported)").get(0).getAlpha(), 0.001f);
            assertTrue(rows(list, R.id.country_item_name, "Spain").isEmpty());
            assertEquals(0.35f, rows(list, R.id.country_item_name, "Japan (not supported)").get(0).getAlpha(), 0.001f);

            // The selector reveals the search input, and each change needs 300 ms to settle before
            // the list is read.
            tap(country, R.id.country_selector);
            EditText search = country.findViewById(R.id.country_search_input);
            // Matching ignores case and compares against the start of the whole name: "fra" finds
            // France, and "united" finds three names with no divider. "kingdom" finds nothing,
            // even though United Kingdom contains it.
            search.setText("fra");
            Flow.settle(300);
            assertEquals(List.of("France"), names(list));
            search.setText("united");
            Flow.settle(300);
            assertEquals(List.of("United Arab Emirates (not supported)", "United Kingdom", "United States"), names(list));
            search.setText("kingdom");
            Flow.settle(300);
            assertEquals(List.of(), names(list));
            // Clearing the search brings back the full list as first read, headers and divider
            // included.
            search.setText("");
            Flow.settle(300);
            assertEquals(names, names(list));
        }
    }

    @Test
    public void countryHeadersLeaveOutALanguageThatIsNoCountry() throws Exception {
        Path project = settings("country", "finish");
        // The regex drops the whole accepted_countries array with its trailing comma, so the
        // header has no project list to draw on. The match ends at the first ']', so it removes
        // the whole array only if none appears inside it.
        Files.writeString(project, Files.readString(project).replaceAll("\"accepted_countries\": \\[[^\\]]*\\],", ""));
        try (Flow flow = new Flow(project)) {
            begin();
            open(AnimationScreen.class);
            // The language is set after the animation and before the country screen opens, so the
            // list is built for "el".
            SdkGlobals.setLanguage("el");
            CountryScreen country = open(CountryScreen.class);
            Flow.advance(300);
            // The header holds just these five countries before the divider, and nothing taken
            // from the language joins them.
            assertEquals(List.of("Germany", "United Kingdom", "United States", "France", "Spain", "Other countries"),
                    names(country.findViewById(R.id.country_list)).subList(0, 6));
        }
    }

    @Test
    public void consentListsProjectStepsAndTicksByText() throws Exception {
        // The part after the colon becomes a resource_types array, here
        // ["NATIONAL_ID_CARD","PASSPORT"].
        try (Flow flow = new Flow(settings("terms", "identity_document_check:NATIONAL_ID_CARD,PASSPORT", "drivers_license_scan:DRIVERS_LICENSE", "finish"))) {
            begin();
            open(AnimationScreen.class);
            ConsentScreen consent = open(ConsentScreen.class);
            ViewGroup steps = consent.findViewById(R.id.containerConsentSteps);
            List<String> shown = new ArrayList<>();
            // Each row pairs its number with its title, e.g. "1 " followed by the prepare string.
            for (int i = 0; i < steps.getChildCount(); i++) {
                View step = steps.getChildAt(i);
                shown.add(((TextView) step.findViewById(R.id.item_consent_step_number)).getText() + " "
                        + ((TextView) step.findViewById(R.id.item_consent_step_title)).getText());
            }
            // Two fixed steps come first, and terms and finish get no row. The document step names
            // the passport before the national ID card, though the project lists them the other
            // way, joined by the consent_and word.
            assertEquals(List.of(
                    "1 " + consent.getString(R.string.prepare),
                    "2 " + consent.getString(R.string.consent_steps),
                    "3 " + consent.getString(R.string.passport) + " " + consent.getString(R.string.consent_and) + " " + consent.getString(R.string.nationalIdCard),
                    "4 " + consent.getString(R.string.drivers_licence)), shown);
            // Tapping the label text, not the box itself, ticks the checkbox and records a consent
            // date.
            tap(consent, R.id.tvConsent);
            assertTrue(((CheckBox) consent.findViewById(R.id.cbConsent)).isChecked());
            assertNotNull(SdkGlobals.getSessionConfig().getConsentDate());
            // Once consent is given, the next screen is the document step.
            tap(consent, R.id.btnContinue);
            open(IdentityDocumentScreen.class);
        }
    }

    /**
     * Rows without a country name are divider rows and are read by their title instead, so the
     * result lists every row in view order. Each row must hold one of the two ids.
     */
    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.country_item_name);
            if (name == null) name = list.getChildAt(i).findViewById(R.id.country_divider_title);
            names.add(name.getText().toString());
        }
        return names;
    }
}
