// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.blinkid.mrtd;

import com.microblink.results.date.DateResult;

/**
 * Fields read from the machine readable zone. The public fields hold what the run supplies.
 */
public class MrzResult {
    /**
     * Unlike the BlinkID MRZ result, which is read through getters only, every field here is
     * public and starts empty, -1, unknown, unparsed or false until the run sets it.
     */
    public int age = -1;
    public String alienNumber = "";
    public String applicationReceiptNumber = "";
    public DateResult dateOfBirth = new DateResult(null, "");
    public DateResult dateOfExpiry = new DateResult(null, "");
    public String documentCode = "";
    public String documentNumber = "";
    public a documentType = a.MRTD_TYPE_UNKNOWN;
    public String gender = "";
    public String immigrantCaseNumber = "";
    public String issuer = "";
    public String issuerName = "";
    public String mrzText = "";
    public String nationality = "";
    public String nationalityName = "";
    public String opt1 = "";
    public String opt2 = "";
    public String primaryId = "";
    public String sanitizedDocumentCode = "";
    public String sanitizedDocumentNumber = "";
    public String sanitizedIssuer = "";
    public String sanitizedNationality = "";
    public String sanitizedOpt1 = "";
    public String sanitizedOpt2 = "";
    public String secondaryId = "";
    public boolean parsed = false;
    public boolean verified = false;

    public int a() {
        return this.age;
    }

    public String b() {
        return this.alienNumber;
    }

    public String c() {
        return this.applicationReceiptNumber;
    }

    public DateResult d() {
        return this.dateOfBirth;
    }

    public DateResult e() {
        return this.dateOfExpiry;
    }

    public String f() {
        return this.documentCode;
    }

    public String g() {
        return this.documentNumber;
    }

    public a h() {
        return this.documentType;
    }

    public String i() {
        return this.gender;
    }

    public String j() {
        return this.immigrantCaseNumber;
    }

    public String k() {
        return this.issuer;
    }

    public String l() {
        return this.issuerName;
    }

    public String m() {
        return this.mrzText;
    }

    public String n() {
        return this.nationality;
    }

    public String o() {
        return this.nationalityName;
    }

    public String p() {
        return this.opt1;
    }

    public String q() {
        return this.opt2;
    }

    public String r() {
        return this.primaryId;
    }

    public String s() {
        return this.sanitizedDocumentCode;
    }

    public String t() {
        return this.sanitizedDocumentNumber;
    }

    public String u() {
        return this.sanitizedIssuer;
    }

    public String v() {
        return this.sanitizedNationality;
    }

    public String w() {
        return this.sanitizedOpt1;
    }

    public String x() {
        return this.sanitizedOpt2;
    }

    public String y() {
        return this.secondaryId;
    }

    public boolean z() {
        return this.parsed;
    }

    public boolean A() {
        return this.verified;
    }
}
