// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.blinkid.generic;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.ClassInfo;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Country;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Region;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Type;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.results.date.DateResult;

/**
 * Reads one side of an identity document.
 */
public class BlinkIdRecognizer extends Recognizer<BlinkIdRecognizer.Result> {

    @Override
    public Result g() {
        // Each call returns a new Result holding only the defaults below, whereas the BlinkID
        // recognizer returns the one result object it keeps, filled by its last recognition.
        return new Result();
    }

    /**
     * Fields read from the document. The public fields hold what the run supplies.
     */
    public static class Result extends Recognizer.Result {
        /**
         * Unlike BlinkID, whose results expose only getters over data filled by the native
         * recognizer, these fields are public and start empty, -1, false or unparsed, and they
         * stay so until the run assigns them.
         */
        public String additionalAddressInformation = "";
        public String additionalNameInformation = "";
        public String address = "";
        public String documentAdditionalNumber = "";
        public String documentNumber = "";
        public String employer = "";
        public String firstName = "";
        public String fullName = "";
        public String issuingAuthority = "";
        public String lastName = "";
        public String localizedName = "";
        public String maritalStatus = "";
        public String nationality = "";
        public String personalIdNumber = "";
        public String placeOfBirth = "";
        public String profession = "";
        public String race = "";
        public String religion = "";
        public String residentialStatus = "";
        public String sex = "";
        public int age = -1;
        public boolean dateOfExpiryPermanent = false;
        public ClassInfo classInfo = new ClassInfo(Country.NONE, "", Region.NONE, Type.NONE);
        public DateResult dateOfBirth = new DateResult(null, "");
        public DateResult dateOfExpiry = new DateResult(null, "");
        public DateResult dateOfIssue = new DateResult(null, "");
        public DriverLicenseDetailedInfo driverLicenseDetailedInfo = new DriverLicenseDetailedInfo("", "", "");
        public MrzResult mrzResult = new MrzResult();

        public String N() {
            return this.additionalAddressInformation;
        }

        public String T() {
            return this.additionalNameInformation;
        }

        public String b0() {
            return this.address;
        }

        public String k0() {
            return this.documentAdditionalNumber;
        }

        public String l0() {
            return this.documentNumber;
        }

        public String n0() {
            return this.employer;
        }

        public String o0() {
            return this.firstName;
        }

        public String p0() {
            return this.fullName;
        }

        public String q0() {
            return this.issuingAuthority;
        }

        public String r0() {
            return this.lastName;
        }

        public String s0() {
            return this.localizedName;
        }

        public String t0() {
            return this.maritalStatus;
        }

        public String v0() {
            return this.nationality;
        }

        public String w0() {
            return this.personalIdNumber;
        }

        public String x0() {
            return this.placeOfBirth;
        }

        public String z0() {
            return this.profession;
        }

        public String A0() {
            return this.race;
        }

        public String B0() {
            return this.religion;
        }

        public String C0() {
            return this.residentialStatus;
        }

        public String D0() {
            return this.sex;
        }

        public int f0() {
            return this.age;
        }

        public boolean E0() {
            return this.dateOfExpiryPermanent;
        }

        public ClassInfo g0() {
            return this.classInfo;
        }

        public DateResult h0() {
            return this.dateOfBirth;
        }

        public DateResult i0() {
            return this.dateOfExpiry;
        }

        public DateResult j0() {
            return this.dateOfIssue;
        }

        public DriverLicenseDetailedInfo m0() {
            return this.driverLicenseDetailedInfo;
        }

        public MrzResult u0() {
            return this.mrzResult;
        }
    }
}
