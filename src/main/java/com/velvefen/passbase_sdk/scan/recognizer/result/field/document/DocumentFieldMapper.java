package com.velvefen.passbase_sdk.scan.recognizer.result.field.document;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.ClassInfo;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.recognizer.result.ResultEntry;

import java.util.List;

/**
 * Adds the entries that describe the document itself: which document it is, who issued it and
 * when. Only the combined result needs them here, since its mapper writes them only into the JSON
 * payload.
 */
public final class DocumentFieldMapper {

    private DocumentFieldMapper() {
    }

    public static void addFields(Recognizer.Result result, List<ResultEntry> output, ResultEntry.Builder formatter) {
        if (result instanceof BlinkIdCombinedRecognizer.Result) {
            BlinkIdCombinedRecognizer.Result documentResult = (BlinkIdCombinedRecognizer.Result) result;
            ClassInfo classInfo = documentResult.g0();
            output.add(formatter.stringEntry(ResultKeys.COUNTRY, classInfo.a().name()));
            output.add(formatter.stringEntry(ResultKeys.REGION, classInfo.c().name()));
            output.add(formatter.stringEntry(ResultKeys.CLASS_TYPE, classInfo.d().name()));
            output.add(formatter.stringEntry(ResultKeys.ISSUING_AUTHORITY, documentResult.q0()));
            output.add(formatter.dateEntry(ResultKeys.DATE_OF_ISSUE, documentResult.j0().a()));
        }
    }
}
