/*
 * Feeds hand-written JSON bodies to the SDK's response parser and checks what it builds from them,
 * along with the colour, case-folding and e-mail helpers those results rest on. Each test covers
 * one group of server answers and their fallbacks. In the cases tested, missing, null, empty or
 * malformed fields give null, false or empty values rather than failing.
 */
package com.velvefen.passbase_sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.velvefen.passbase_sdk.capture.TextRole;
import com.velvefen.passbase_sdk.config.APICustomization;
import com.velvefen.passbase_sdk.injection.ServiceLocator;
import com.velvefen.passbase_sdk.parsing.ResponseParser;
import com.velvefen.passbase_sdk.util.ColorParser;
import com.velvefen.passbase_sdk.verification.ContentBundle;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the SDK reads the server's answers, and the colour, key and e-mail rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {
    /**
     * Built from the application context for each test instance, and JUnit creates a new instance
     * for every test method.
     */
    private final ResponseParser parser = ServiceLocator.FACTORY.create(RuntimeEnvironment.getApplication()).getResponseParser();

    @Test
    public void stepsKeepTheirOrderTypesAndReusableResources() {
        ContentBundle steps = parser.getVerificationSteps("{\"verification_steps\": ["
                + "{\"step\": \"start\", \"resource_types\": null},"
                + "{\"step\": \"identity_document_check\", \"resource_types\": [\"PASSPORT\", \"\", \"NATIONAL_ID_CARD\"]},"
                + "{\"step\": \"reusable_resources\", \"available_resources\": {\"PASSPORT\": ["
                + "{\"id\": \"r1\", \"type\": \"PASSPORT\"}, {\"id\": \"\", \"type\": \"PASSPORT\"}], \"count\": 2}},"
                + "{\"resource_types\": []}, {\"step\": \"finish\"}]}");
        // The entry without a step name is dropped, and the others keep their JSON order, so the
        // groups map must preserve insertion order.
        assertEquals(List.of("start", "identity_document_check", "reusable_resources", "finish"), List.copyOf(steps.getGroups().keySet()));
        // A null resource_types list reads as an empty list, not as null.
        assertEquals(List.of(), steps.getGroups().get("start"));
        // The empty type string among the document types is skipped.
        assertEquals(List.of("PASSPORT", "NATIONAL_ID_CARD"), steps.getGroups().get("identity_document_check"));
        // Of the two reusable passports, only the one with a non-empty id becomes an item.
        assertEquals(1, steps.getItems().size());
        assertEquals("r1", steps.getItems().get(0).getId());
        // No steps at all is no plan, not an empty one.
        assertNull(parser.getVerificationSteps("{\"message\": \"Invalid API key\"}"));
        assertNull(parser.getVerificationSteps(null));
    }

    @Test
    public void customizationsReadPresetsColoursFontsAndCountriesElseDefaults() {
        APICustomization custom = parser.getApiCustomization("{\"customizations\": {\"accent_color\": \"#80102030\","
                + "\"button_color\": \"dark-blue\", \"animation_color\": \"not a colour\", \"white_label\": true,"
                + "\"accepted_countries\": [\"DE\"], \"assets\": {\"logo\": \"http://h/logo.png\", \"fonts\": ["
                + "{\"file_url\": \"http://h/a.ttf\", \"font_family\": \"A\", \"scopes\": [\"TITLE\", \"footer\", \"button\"]},"
                + "{\"font_family\": \"B\", \"scopes\": [\"title\"]}]}}}");
        // Eight hex digits are read as alpha, red, green, blue, so #80102030 keeps its alpha of
        // 0x80.
        assertEquals(Integer.valueOf(0x80102030), custom.getMainColor());
        // The preset name dark-blue maps to a fixed colour, while an unreadable value leaves its
        // colour null, as the animation colour shows.
        assertEquals(Integer.valueOf(Color.rgb(28, 83, 127)), custom.getButtonColor());
        assertNull(custom.getAnimationColor());
        assertTrue(custom.isWhiteLabeling());
        assertEquals(List.of("DE"), custom.getAcceptedCountries());
        assertEquals("http://h/logo.png", custom.getLogoUrl());
        // From font A's three scopes and font B's one, exactly two assets are expected: the title
        // asset first, then the button asset keyed by A's file URL.
        assertEquals(2, custom.getFontAssets().size());
        assertEquals(TextRole.TITLE, custom.getFontAssets().get(0).getRole());
        assertEquals(TextRole.BUTTON, custom.getFontAssets().get(1).getRole());
        assertEquals("http://h/a.ttf", custom.getFontAssets().get(1).getKey());
        // Six digits without the leading # are still accepted.
        assertEquals(Integer.valueOf(Color.parseColor("#FF0000")),
                parser.getApiCustomization("{\"customizations\": {\"button_color\": \"FF0000\"}}").getButtonColor());

        // An empty object, text that is not JSON and a null body all give a default customization
        // rather than null, which the calls on plain rely on.
        for (String body : new String[]{"{}", "not json", null}) {
            APICustomization plain = parser.getApiCustomization(body);
            assertNull(plain.getMainColor());
            assertEquals(List.of(), plain.getAcceptedCountries());
            assertEquals(List.of(), plain.getFontAssets());
        }
    }

    @Test
    public void missingFieldsGiveEmptyValues() {
        // Unparsable text still yields an info object, just with no project id.
        assertNull(parser.getLoggerInitInfo("not json").getProjectId());
        assertEquals("local", parser.getLoggerInitInfo("{\"slug\": \"local\"}").getSlug());
        assertNull(parser.getChallenge("{\"id\": \"c1\"}").getId());
        // The timeout is read from the nested parameters object as an Integer.
        assertEquals(Integer.valueOf(5), parser.getChallenge("{\"id\": \"c1\", \"parameters\": {\"timeout\": 5}}").getParameters().getTimeout());
        // Only a JSON true counts; a string value or a missing field reads as false.
        assertTrue(parser.canBeAuthenticated("{\"can_be_authenticated\": true}"));
        assertFalse(parser.canBeAuthenticated("{\"can_be_authenticated\": \"maybe\"}"));
        assertFalse(parser.canBeAuthenticated("{}"));
        // Only the presence of the status key counts, so a null status gives true and an object
        // holding just a key gives false.
        assertTrue(parser.hasIdentityAccessStatus("{\"identity_access\": {\"status\": null}}"));
        assertFalse(parser.hasIdentityAccessStatus("{\"identity_access\": {\"key\": \"k\"}}"));
        // Translations without a file_url are skipped, and a language listed twice keeps its last
        // URL, so de maps to u2.
        Map<String, String> labels = parser.getTranslationUrls("{\"customizations\": {\"assets\": {\"translations\": ["
                + "{\"language\": \"de\", \"file_url\": \"u1\"}, {\"language\": \"fr\"}, {\"language\": \"de\", \"file_url\": \"u2\"}]}}}");
        assertEquals(Map.of("de", "u2"), labels);
    }

    @Test
    public void identityAccessKeyIsReadAtTopOrNestedAndTheNullKeyIsNone() {
        // The top-level key wins when it is a non-empty string; an empty or null one falls back to
        // the nested identity_access key.
        assertEquals("k1", parser.getIdentityAccessKey("{\"identity_access_key\": \"k1\", \"identity_access\": {\"key\": \"k2\"}}"));
        assertEquals("k2", parser.getIdentityAccessKey("{\"identity_access_key\": \"\", \"identity_access\": {\"key\": \"k2\"}}"));
        assertEquals("k2", parser.getIdentityAccessKey("{\"identity_access_key\": null, \"identity_access\": {\"key\": \"k2\"}}"));
        // The literal text null is treated as no key, the same as a JSON null or a missing field.
        assertNull(parser.getIdentityAccessKey("{\"identity_access_key\": \"null\"}"));
        assertNull(parser.getIdentityAccessKey("{\"identity_access\": {\"key\": null}}"));
        assertNull(parser.getIdentityAccessKey("{}"));
    }

    @Test
    public void colourParsingCaseFoldingAndEmailChecks() {
        // Six hex digits get a full alpha of FF; the # is optional, and surrounding spaces and
        // lower case are accepted.
        assertEquals(Integer.valueOf(0xFF1C537F), ColorParser.parse("#1C537F"));
        assertEquals(Integer.valueOf(0xFF1C537F), ColorParser.parse(" 1c537f "));
        assertEquals(Integer.valueOf(0x401C537F), ColorParser.parse("#401C537F"));
        // Each input doubles as the assertion message, so a failure names the value that was
        // wrongly accepted.
        for (String bad : new String[]{"mint", "#12345", "#1C537G", ""}) {
            assertNull(bad, ColorParser.parse(bad));
        }

        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("tr"));
            assertEquals("national_id_card", ColorParser.normalize("NATIONAL_ID_CARD"));
        } finally {
            Locale.setDefault(locale);
        }

        // A plus sign, dots and a multi-level domain are allowed, and surrounding spaces are
        // tolerated.
        assertTrue(ColorParser.isValidEmail("anna.k+id@mail.example.org"));
        assertTrue(ColorParser.isValidEmail(" anna@example.org "));
        // String.valueOf turns the null case into a printable message.
        for (String bad : new String[]{"anna@example", "anna@@example.org", "anna example.org", "", null}) {
            assertFalse(String.valueOf(bad), ColorParser.isValidEmail(bad));
        }
    }
}
