/*
 * Serializes a combined-recognizer result into one nested JSON document and stores it as a single
 * pair entry named total_result, shaped as {"data":{"result":{...}}}. The inner object holds the
 * personal and document fields, the driver licence details, three date objects, the class info and
 * an mrzData object built from the same MRZ result. Along the way addMrzFields also writes the MRZ
 * values as separate typed entries, so both forms end up in the results. A JSONException stops the
 * build, prints its trace and adds no total_result entry; MRZ entries already written by then
 * stay.
 */
package com.velvefen.passbase_sdk.mapper.result.blinkid;

import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.DriverLicenseDetailedInfo;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.ClassInfo;
import com.velvefen.passbase_sdk.mapper.result.RecognizerResultMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class BlinkIdCombinedResultMapper extends RecognizerResultMapper<BlinkIdCombinedRecognizer.Result, BlinkIdCombinedRecognizer> {

    @Override
    protected void extractResult(BlinkIdCombinedRecognizer.Result result) {
        DriverLicenseDetailedInfo driverLicenseInfo = result.m0();

        ClassInfo classInfo = result.g0();

        JSONObject dataObject = new JSONObject();
        try{
            // A passport takes its names from the MRZ, using secondary ID y() as first name and
            // primary ID r() as last name. Any other type uses the generic o0() and r0() fields,
            // the same ones BlinkIdResultMapper stores as first and last name.
            if(result.u0().h().name().equals("MRTD_TYPE_PASSPORT")){
                dataObject.put("firstName", result.u0().y());
                dataObject.put("lastName", result.u0().r());
            } else{
                dataObject.put("firstName", result.o0());
                dataObject.put("lastName", result.r0());
            }
            dataObject.put("documentNumber", result.l0());
            dataObject.put("religion", result.B0());
            dataObject.put("residentialStatus", result.C0());
            dataObject.put("placeOfBirth", result.x0());
            dataObject.put("sex", result.D0());
            dataObject.put("maritalStatus", result.t0());
            dataObject.put("personalIdNumber", result.w0());
            dataObject.put("additionalNameInformation", result.T());
            dataObject.put("race", result.A0());
            dataObject.put("nationality", result.v0());
            dataObject.put("documentAdditionalNumber", result.k0());
            dataObject.put("employer", result.n0());
            dataObject.put("profession", result.z0());
            dataObject.put("localizedName", result.s0());
            dataObject.put("additionalAddressInformation", result.N());
            // Booleans and the age go in as text, so this holds "true" or "false".
            dataObject.put("dateOfExpiryPermanent",  String.valueOf(result.E0()));
            dataObject.put("issuingAuthority", result.q0());
            dataObject.put("fullName", result.p0());
            dataObject.put("address", result.b0());
            // No -1 check is made here, unlike BlinkIdResultMapper, so a result with no age is
            // written as the string "-1".
            dataObject.put("age", String.valueOf( result.f0()));

            // Written for every result, with no check of d() as BlinkIdResultMapper makes, so
            // non-licence documents still get this object with whatever the three getters return.
            JSONObject driverLicenseDetailedInfo = new JSONObject();
            driverLicenseDetailedInfo.put("vehicleClass", driverLicenseInfo.c());
            driverLicenseDetailedInfo.put("restrictions", driverLicenseInfo.b());
            driverLicenseDetailedInfo.put("endorsements", driverLicenseInfo.a());
            dataObject.put("driverLicenseDetailedInfo", driverLicenseDetailedInfo);

            // Each date object keeps the original string from b(). When a() is present, day, month
            // and year come from it as strings, for example day 5 becomes "5"; when a() is null
            // all three are the number 0, so readers must accept both types.
            JSONObject dateOfBirth = new JSONObject();
            dateOfBirth.put("originalString", result.h0().b());
            if (result.h0().a() != null) {
                dateOfBirth.put("day", String.valueOf(result.h0().a().a()));
                dateOfBirth.put("month", String.valueOf(result.h0().a().b()));
                dateOfBirth.put("year", String.valueOf(result.h0().a().c()));
            } else {
                dateOfBirth.put("day", 0);
                dateOfBirth.put("month", 0);
                dateOfBirth.put("year", 0);
            }
            dataObject.put("dateOfBirth", dateOfBirth);

            JSONObject dateOfExpiry = new JSONObject();
            dateOfExpiry.put("originalString", result.i0().b());
            if (result.i0().a() != null) {
                dateOfExpiry.put("day", String.valueOf(result.i0().a().a()));
                dateOfExpiry.put("month", String.valueOf(result.i0().a().b()));
                dateOfExpiry.put("year", String.valueOf(result.i0().a().c()));
            } else {
                dateOfExpiry.put("day", 0);
                dateOfExpiry.put("month", 0);
                dateOfExpiry.put("year", 0);
            }
            dataObject.put("dateOfExpiry", dateOfExpiry);

            JSONObject classInfoObject = new JSONObject();
            // capitalize the country name
            String countryName =  classInfo.a().name();
            // Keeps the first character of the enum name upper case and lowercases the rest, so a
            // name like "ABC_DEF" becomes "Abc_def"; the underscores are not touched. Region and
            // type below keep their raw enum names.
            countryName = countryName.substring(0,1).toUpperCase() + countryName.substring(1).toLowerCase();
            classInfoObject.put("country", countryName);
            classInfoObject.put("region", classInfo.c().name());
            classInfoObject.put("type", classInfo.d().name());
            dataObject.put("classInfo", classInfoObject);

            JSONObject dateOfIssue = new JSONObject();
            dateOfIssue.put("originalString", result.j0().b());
            if (result.j0().a() != null) {
                dateOfIssue.put("day", String.valueOf(result.j0().a().a()));
                dateOfIssue.put("month", String.valueOf(result.j0().a().b()));
                dateOfIssue.put("year", String.valueOf(result.j0().a().c()));
            } else {
                dateOfIssue.put("day", 0);
                dateOfIssue.put("month", 0);
                dateOfIssue.put("year", 0);
            }
            dataObject.put("dateOfIssue", dateOfIssue);


            // Adds the typed MRZ entries before the JSON is finished; if a later put throws, these
            // entries stay even though total_result is never added.
            addMrzFields(result.u0());

            JSONObject mrzDataObject = new JSONObject();
            // Here documentNumber reads g() while sanitizedDocumentNumber reads t(). It is t()
            // that addMrzFields stores as DOCUMENT_NUMBER for non-green-card types.
            mrzDataObject.put("documentNumber", result.u0().g());
            mrzDataObject.put("sanitizedIssuer", result.u0().u());
            mrzDataObject.put("sanitizedDocumentCode", result.u0().s());
            mrzDataObject.put("applicationReceiptNumber", result.u0().c());
            mrzDataObject.put("sanitizedOpt1", result.u0().w());
            mrzDataObject.put("sanitizedOpt2", result.u0().x());
            mrzDataObject.put("opt1", result.u0().p());
            mrzDataObject.put("rawMRZString", result.u0().m());
            mrzDataObject.put("nationality", result.u0().n());
            // This key is set again with a date object further down; JSONObject.put replaces an
            // existing key, so only that object is left in the output.
            mrzDataObject.put("dateOfExpiry", result.u0().e().b());
            mrzDataObject.put("verified", String.valueOf(result.u0().A()));
            mrzDataObject.put("nationalityName", result.u0().o());
            mrzDataObject.put("immigrantCaseNumber", result.u0().j());
            mrzDataObject.put("issuer", result.u0().k());
            mrzDataObject.put("issuerName", result.u0().l());
            mrzDataObject.put("opt2", result.u0().q());
            mrzDataObject.put("gender", result.u0().i());
            mrzDataObject.put("primaryID", result.u0().r());
            mrzDataObject.put("parsed", String.valueOf(result.u0().z()));
            mrzDataObject.put("sanitizedNationality", result.u0().v());
            mrzDataObject.put("documentCode", result.u0().f());
            mrzDataObject.put("secondaryID", result.u0().y());
            mrzDataObject.put("alienNumber", result.u0().b());
            mrzDataObject.put("sanitizedDocumentNumber", result.u0().t());
            // Strips the "MRTD_" prefix from the enum name, so "MRTD_TYPE_PASSPORT" becomes
            // "TYPE_PASSPORT".
            mrzDataObject.put("documentType", result.u0().h().name().replace("MRTD_", ""));
            JSONObject dateMrzOfBirth = new JSONObject();
            dateMrzOfBirth.put("originalString", result.u0().d().b());
            // Unlike the other date objects, the MRZ birth date puts day, month and year as raw
            // values rather than wrapping them in String.valueOf.
            if (result.u0().d().a() != null) {
                dateMrzOfBirth.put("day", result.u0().d().a().a());
                dateMrzOfBirth.put("month", result.u0().d().a().b());
                dateMrzOfBirth.put("year", result.u0().d().a().c());
            } else {
                dateMrzOfBirth.put("day", 0);
                dateMrzOfBirth.put("month", 0);
                dateMrzOfBirth.put("year", 0);
            }
            mrzDataObject.put("dateOfBirth", dateMrzOfBirth);
            JSONObject dateMrzOfExpiry = new JSONObject();
            dateMrzOfExpiry.put("originalString", result.u0().e().b());
            if (result.u0().e().a() != null) {
                dateMrzOfExpiry.put("day", String.valueOf(result.u0().e().a().a()));
                dateMrzOfExpiry.put("month", String.valueOf(result.u0().e().a().b()));
                dateMrzOfExpiry.put("year", String.valueOf(result.u0().e().a().c()));
            } else {
                dateMrzOfExpiry.put("day", 0);
                dateMrzOfExpiry.put("month", 0);
                dateMrzOfExpiry.put("year", 0);
            }
            mrzDataObject.put("dateOfExpiry", dateMrzOfExpiry);
            dataObject.put("mrzData", mrzDataObject);

            JSONObject resultObject = new JSONObject();
            resultObject.put("result", dataObject);

            JSONObject finalObject = new JSONObject();
            finalObject.put("data",resultObject);

            // The whole tree is stored as one serialized string under this key, not as separate
            // typed entries.
            addPairResult("total_result",finalObject.toString());
        } catch (JSONException err){
            err.printStackTrace();
        }
    }

}
