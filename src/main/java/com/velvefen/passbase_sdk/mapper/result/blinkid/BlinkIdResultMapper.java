/*
 * Maps a single-side recognizer result into typed entries, one add call per field, through the
 * base class's string, int, boolean and date helpers. Optional groups are added only when a flag
 * allows it: driver licence details when d() is false, and the MRZ fields only when the MRZ was
 * parsed.
 */
package com.velvefen.passbase_sdk.mapper.result.blinkid;

import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.DriverLicenseDetailedInfo;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.ClassInfo;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.mapper.result.RecognizerResultMapper;

public class BlinkIdResultMapper extends RecognizerResultMapper<BlinkIdRecognizer.Result, BlinkIdRecognizer> {

    @Override
    protected void extractResult(BlinkIdRecognizer.Result result) {
        addStringResult(ResultKeys.FIRST_NAME, result.o0());
        addStringResult(ResultKeys.LAST_NAME, result.r0());
        addStringResult(ResultKeys.FULL_NAME, result.p0());
        addStringResult(ResultKeys.ADDITIONAL_NAME_INFORMATION, result.T());
        addStringResult(ResultKeys.LOCALIZED_NAME, result.s0());
        addStringResult(ResultKeys.SEX, result.D0());
        addStringResult(ResultKeys.ADDRESS, result.b0());
        addStringResult(ResultKeys.ADDITIONAL_ADDRESS_INFORMATION, result.N());
        // Dates here pass through addDateResult with the whole date object, while addMrzFields
        // uses addDate with the already unwrapped a() value.
        addDateResult(ResultKeys.DATE_OF_BIRTH, result.h0());
        int age = result.f0();
        // -1 marks a missing age
        if (age != -1) {
            addIntResult(ResultKeys.AGE, age);
        }
        addDateResult(ResultKeys.DATE_OF_ISSUE, result.j0());
        addDateResult(ResultKeys.DATE_OF_EXPIRY, result.i0());
        // The permanent-expiry flag stays a boolean entry, not text as in the combined mapper's
        // JSON.
        addBooleanResult(ResultKeys.DATE_OF_EXPIRY_PERMANENT, result.E0());
        addStringResult(ResultKeys.PLACE_OF_BIRTH, result.x0());
        addStringResult(ResultKeys.NATIONALITY, result.v0());
        addStringResult(ResultKeys.RACE, result.A0());
        addStringResult(ResultKeys.RELIGION, result.B0());
        addStringResult(ResultKeys.PROFESSION, result.z0());
        addStringResult(ResultKeys.MARITAL_STATUS, result.t0());
        addStringResult(ResultKeys.RESIDENTIAL_STATUS, result.C0());
        addStringResult(ResultKeys.EMPLOYER, result.n0());
        addStringResult(ResultKeys.DOCUMENT_NUMBER, result.l0());
        addStringResult(ResultKeys.PERSONAL_ID_NUMBER, result.w0());
        addStringResult(ResultKeys.DOCUMENT_ADDITIONAL_NUMBER, result.k0());
        addStringResult(ResultKeys.ISSUING_AUTHORITY, result.q0());

        DriverLicenseDetailedInfo driverLicenseInfo = result.m0();
        // All three licence fields are skipped together when d() returns true; no single field is
        // added on its own.
        if (!driverLicenseInfo.d()) {
            addStringResult(ResultKeys.RESTRICTIONS, driverLicenseInfo.b());
            addStringResult(ResultKeys.ENDORSEMENTS, driverLicenseInfo.a());
            addStringResult(ResultKeys.VEHICLE_CLASS, driverLicenseInfo.c());
        }

        ClassInfo classInfo = result.g0();
        // The country is stored as the raw enum name, not capitalized as in the combined mapper.
        addStringResult(ResultKeys.COUNTRY, classInfo.a().name());
        addStringResult(ResultKeys.REGION, classInfo.c().name());
        addStringResult(ResultKeys.CLASS_TYPE, classInfo.d().name());

        // z() is the value addMrzFields stores as MRZ_PARSED, so an unparsed MRZ adds none of the
        // MRZ entries, not even that flag.
        if (result.u0().z()) {
            addMrzFields(result.u0());
        }
    }

}
