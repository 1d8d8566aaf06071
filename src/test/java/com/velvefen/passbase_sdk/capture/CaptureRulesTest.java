/*
 * Checks the capture rules directly, without the screens: the document validator's checks on one
 * scanned document and on the list of stored documents, its file-size limit, and how the mapper
 * turns a recognizer result into document data and OCR fields. Each test opens a Flow with the
 * capture project of CaptureFlowTest and calls startSdk, so the rules read the same project the
 * flow tests use.
 */
package com.velvefen.passbase_sdk.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Type;
import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.document.DocumentMapper;
import com.velvefen.passbase_sdk.mapper.result.blinkid.BlinkIdCombinedResultMapper;
import com.velvefen.passbase_sdk.recognizer.result.ResultEntry;
import com.velvefen.passbase_sdk.util.validation.DocumentValidator;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the capture jobs rest on: the scanned-document check, the stored-documents check, the
 * file-size limit and the scan result mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureRulesTest {
    /**
     * One day in milliseconds, 86,400,000, used to make dates just past and just ahead of now.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Only the mapping test sets the static next result, but it is cleared after every test so
     * that no test depends on the order they run in.
     */
    @After
    public void clearScan() {
        BlinkIdCombinedRecognizer.setNextResult(null);
    }

    static DocumentValidator startSdk() {
        // Launching the host and settling for 3 s lets the SDK load its settings and build its
        // graph before the validator is fetched.
        Robolectric.buildActivity(HostActivity.class).setup();
        Flow.settle(3000);
        return SdkGlobals.getGraph().getDocumentValidator();
    }

    static File file(long length) throws Exception {
        File file = File.createTempFile("page", ".png");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength gives the file an exact byte size without writing its content, so size
            // checks can be exact.
            raf.setLength(length);
        }
        return file;
    }

    static ScanResult scan(String id, UploadImage... images) {
        // The image list is copied into an ArrayList so the scan result holds a list it can
        // change.
        return new ScanResult(id, new ArrayList<>(List.of(images)), "", true);
    }

    @Test
    public void validateDocumentChecksTypeThenExpiryThenCountry() throws Exception {
        try (Flow flow = new Flow(CaptureFlowTest.SETTINGS)) {
            DocumentValidator validator = startSdk();
            Date future = new Date(System.currentTimeMillis() + DAY);
            Date past = new Date(System.currentTimeMillis() - DAY);
            // A passport id with a national ID kind fails on type, even though its date and
            // country would also fail, so type is checked first.
            assertEquals(DocumentError.DOCUMENT_TYPE_ERROR, validator.validateDocument("PASSPORT", new DocumentInfo(DocumentKind.ID, past, "BR")));
            // A driver's licence with the right kind but a past date fails on expiry before its BR
            // country is checked.
            assertEquals(DocumentError.DOCUMENT_EXPIRATION_ERROR, validator.validateDocument("DRIVERS_LICENSE", new DocumentInfo(DocumentKind.DL, past, "BR")));
            assertEquals(DocumentError.DOCUMENT_COUNTRY_ERROR, validator.validateDocument("NATIONAL_ID_CARD", new DocumentInfo(DocumentKind.ID, future, "BR")));
            // A lower-case id and the padded code " de " both pass, so the test expects ids to be
            // matched ignoring case and country codes to be trimmed and matched ignoring case.
            assertNull(validator.validateDocument("national_id_card", new DocumentInfo(DocumentKind.ID, future, " de ")));
            // A proof of address passes with no type, no date and no country.
            assertNull(validator.validateDocument("PROOF_OF_ADDRESS", new DocumentInfo(null, null, null)));
        }
    }

    @Test
    public void validateDocumentsChecksIdSidesFilesAndSizeLimit() throws Exception {
        try (Flow flow = new Flow(CaptureFlowTest.SETTINGS)) {
            DocumentValidator validator = startSdk();
            String front = file(10).getPath();
            String back = file(10).getPath();
            UploadImage frontPage = new UploadImage(front, false, "front.png", "image/png");
            UploadImage backPage = new UploadImage(back, true, "back.png", "image/png");
            // A driver's licence listed back first still passes, so page order does not matter.
            // The same front image may appear in two documents.
            assertTrue(validator.validateDocuments(List.of(scan("DRIVERS_LICENSE", backPage, frontPage), scan("PASSPORT", frontPage))));
            // Each of the following is refused: a licence with no back, a licence with two fronts,
            // a passport with only a back, a passport with an extra back, a page whose file is not
            // on disk, a page with an empty path, and a VISA id even with a valid front.
            assertFalse(validator.validateDocuments(List.of(scan("DRIVERS_LICENSE", frontPage))));
            assertFalse(validator.validateDocuments(List.of(scan("DRIVERS_LICENSE", frontPage, frontPage))));
            assertFalse(validator.validateDocuments(List.of(scan("PASSPORT", backPage))));
            assertFalse(validator.validateDocuments(List.of(scan("PASSPORT", frontPage, backPage))));
            assertFalse(validator.validateDocuments(List.of(scan("PASSPORT", new UploadImage(front + ".gone", false, "x.png", "image/png")))));
            assertFalse(validator.validateDocuments(List.of(scan("DRIVERS_LICENSE", frontPage, new UploadImage("", true, "x.png", "image/png")))));
            assertFalse(validator.validateDocuments(List.of(scan("VISA", frontPage))));

            // 10 * 1024 * 1024 = 10,485,760 bytes is refused while one byte less passes, so a file
            // must be strictly smaller than that limit.
            assertTrue(validator.isFileSizeValid(file(10485759)));
            assertFalse(validator.isFileSizeValid(file(10485760)));
        }
    }

    @Test
    public void scanResultMapsToDocumentDataAndOcrFields() throws Exception {
        try (Flow flow = new Flow(CaptureFlowTest.SETTINGS)) {
            startSdk();
            BlinkIdCombinedRecognizer.Result result = CaptureFlowTest.scanned(Type.DL, "DE", 2099);
            DocumentMapper mapper = SdkGlobals.getGraph().getDocumentMapper();
            // Mapping takes two steps: fromBlinkResult turns the recognizer result into document
            // data, and convert turns that data into the kind, expiry and country the validator
            // reads.
            DocumentInfo info = mapper.convert(mapper.fromBlinkResult(result));
            assertEquals(DocumentKind.DL, info.getType());
            assertEquals("DE", info.getCountryCode());
            Calendar expiry = Calendar.getInstance();
            expiry.setTime(info.getDateOfExpire());
            assertEquals(2099, expiry.get(Calendar.YEAR));
            assertEquals(Calendar.DECEMBER, expiry.get(Calendar.MONTH));
            assertEquals(31, expiry.get(Calendar.DAY_OF_MONTH));
            // A driver's licence needs a back side and a passport does not, which matches the page
            // counts the validator demands.
            assertTrue(mapper.isBackNeeded(DocumentKind.DL));
            assertFalse(mapper.isBackNeeded(DocumentKind.PASSPORT));

            // extractResults reads a newly built recognizer, which takes the result from the
            // static slot, so the slot must be set first.
            BlinkIdCombinedRecognizer.setNextResult(result);
            Context context = RuntimeEnvironment.getApplication();
            Map<String, String> entries = new HashMap<>();
            for (ResultEntry entry : new BlinkIdCombinedResultMapper().extractResults(context, new BlinkIdCombinedRecognizer())) {
                entries.put(entry.getName(), entry.getValue());
            }
            assertEquals("ERIKA", entries.get(context.getString(ResultKeys.FIRST_NAME)));
            assertEquals("GERMANY", entries.get(context.getString(ResultKeys.COUNTRY)));
            assertEquals("DL", entries.get(context.getString(ResultKeys.CLASS_TYPE)));
            // The line break in the address becomes a space in the formatted entry.
            assertEquals("HEIDESTRASSE 17 KOELN", entries.get(context.getString(ResultKeys.formattedEntry)));
            assertEquals("D", entries.get(context.getString(ResultKeys.SANITIZED_NATIONALITY)));
        }
    }
}
