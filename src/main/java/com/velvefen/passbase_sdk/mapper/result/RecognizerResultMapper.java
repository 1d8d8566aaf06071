/*
 * Turns a scanned recognizer result into a flat list of ResultEntry items, and is the base that
 * each concrete mapper extends with its own extractResult. Before the base class's extras step
 * runs, extractExtras adds image and byte entries chosen by the runtime type of the result, then
 * document and recognition fields, all into the inherited results list using the inherited
 * formatter. Subclasses that read an MRZ call addMrzFields, which writes typed entries through the
 * inherited add helpers.
 */
package com.velvefen.passbase_sdk.mapper.result;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.d.f.d;
import com.microblink.entities.recognizers.d.f.e;
import com.microblink.entities.recognizers.d.f.f_2;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.recognizer.result.BaseResultExtractor;
import com.velvefen.passbase_sdk.recognizer.result.ResultEntry;
import com.velvefen.passbase_sdk.scan.recognizer.result.field.document.DocumentFieldMapper;
import com.velvefen.passbase_sdk.scan.recognizer.result.field.recognition.RecognitionFieldMapper;

import java.util.List;

/**
 * Base for mappers that turn a recognizer result into ResultEntry items. Subclasses supply
 * extractResult; this class adds shared image and field entries and the MRZ helper.
 */
public abstract class RecognizerResultMapper<ResultType extends Recognizer.Result, RecognizerType extends Recognizer<ResultType>> extends BaseResultExtractor<ResultType, RecognizerType> {

    /**
     * Returns false for both null and zero-length arrays, so an encoded image that is absent or
     * empty adds no entry at all.
     */
    protected static boolean hasData(byte[] byteArray) {
        return byteArray != null && byteArray.length > 0;
    }

    /**
     * Fills the shared results list first, so these entries sit ahead of anything the base class
     * adds in its own extras step.
     */
    @Override
    protected void extractExtras(ResultType result) {
        collectResultFields(result, results, formatter);
        super.extractExtras(result);
    }

    /**
     * Each instanceof test is independent, so a result whose type matches several of them adds
     * several entries; one that matches none still gets the document and recognition fields at the
     * end.
     */
    protected void collectResultFields(Recognizer.Result result, List<ResultEntry> output, ResultEntry.Builder formatter) {
        // Image entries are added whenever the type matches, with no check on the value, while the
        // two encoded byte entries below are added only when hasData passes.
        if (result instanceof e) {
            output.add(formatter.imageEntry(ResultKeys.FULL_DOCUMENT_IMAGE, ((e) result).k()));
        }
        if (result instanceof com.microblink.entities.recognizers.d.f.c) {
            byte[] imageData = ((com.microblink.entities.recognizers.d.f.c) result).n();
            if (hasData(imageData)) {
                output.add(formatter.bytesEntry(ResultKeys.ENCODED_FULL_DOCUMENT_IMAGE, imageData));
            }
        }
        if (result instanceof f_2) {
            output.add(formatter.imageEntry(ResultKeys.FACE_IMAGE, ((f_2) result).b()));
        }
        if (result instanceof d) {
            byte[] imageData = ((d) result).o();
            if (hasData(imageData)) {
                output.add(formatter.bytesEntry(ResultKeys.ENCODED_FACE_IMAGE, imageData));
            }
        }

        // These two mappers run for every result, after the image entries, and write into the same
        // list with the same formatter.
        DocumentFieldMapper.addFields(result, output, formatter);
        RecognitionFieldMapper.addFields(result, output, formatter);
    }

    /**
     * Writes typed MRZ entries, where r() is the primary ID and y() the secondary ID. Which number
     * fields follow depends on the MRZ type.
     */
    protected void addMrzFields(MrzResult result) {
        Enum mrzType = result.h();

        // The enum's toString is stored as the document type, so its text is whatever that enum
        // returns.
        addStringResult(ResultKeys.DOCUMENT_TYPE, mrzType.toString());

        addBooleanResult(ResultKeys.MRZ_PARSED, result.z());
        addBooleanResult(ResultKeys.MRZ_VERIFIED, result.A());
        addStringResult(ResultKeys.PRIMARY_ID, result.r());
        addStringResult(ResultKeys.SECONDARY_ID, result.y());
        addDate(ResultKeys.DATE_OF_BIRTH, result.d().a());
        int age = result.a();
        // -1 marks a missing age
        if (age != -1) {
            addIntResult(ResultKeys.AGE, age);
        }
        addStringResult(ResultKeys.SEX, result.i());
        addStringResult(ResultKeys.SANITIZED_NATIONALITY, result.v());
        addStringResult(ResultKeys.NATIONALITY, result.o());
        addStringResult(ResultKeys.DOCUMENT_CODE, result.s());
        addStringResult(ResultKeys.ISSUER, result.u());
        addStringResult(ResultKeys.ISSUER_NAME, result.l());
        addDate(ResultKeys.DATE_OF_EXPIRY, result.e().a());
        addStringResult(ResultKeys.OPT2, result.x());
        addStringResult(ResultKeys.RAW_MRZ_STRING, result.m());

        // A green card writes its alien, application receipt and immigrant case numbers in place
        // of a document number and OPT1. Every other MRZ type writes those two instead, never both
        // sets.
        if(mrzType == com.microblink.entities.recognizers.blinkid.mrtd.a.MRTD_TYPE_GREEN_CARD) {
            addStringResult(ResultKeys.ALIEN_NUMBER, result.b());
            addStringResult(ResultKeys.APPLICATION_RECEIPT_NUMBER, result.c());
            addStringResult(ResultKeys.IMMIGRANT_CASE_NUMBER, result.j());
        } else {
            addStringResult(ResultKeys.DOCUMENT_NUMBER, result.t());
            addStringResult(ResultKeys.OPT1, result.w());
        }
    }
}
