package com.velvefen.passbase_sdk.scan.recognizer.result.field.recognition;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.recognizer.result.ResultEntry;

import java.util.List;

/**
 * Adds the entries read from the visual zone about the holder. Only the combined result needs
 * them here, since its mapper writes them only into the JSON payload. The address may span
 * several lines, so it goes in as one formatted value.
 */
public final class RecognitionFieldMapper {

    private RecognitionFieldMapper() {
    }

    public static void addFields(Recognizer.Result result, List<ResultEntry> output, ResultEntry.Builder formatter) {
        if (result instanceof BlinkIdCombinedRecognizer.Result) {
            BlinkIdCombinedRecognizer.Result documentResult = (BlinkIdCombinedRecognizer.Result) result;
            output.add(formatter.stringEntry(ResultKeys.FIRST_NAME, documentResult.o0()));
            output.add(formatter.stringEntry(ResultKeys.LAST_NAME, documentResult.r0()));
            output.add(formatter.stringEntry(ResultKeys.FULL_NAME, documentResult.p0()));
            output.add(formatter.stringEntry(ResultKeys.formattedEntry, documentResult.b0()));
        }
    }
}
