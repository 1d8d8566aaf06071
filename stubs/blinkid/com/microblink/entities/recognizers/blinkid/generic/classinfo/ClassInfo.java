// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.blinkid.generic.classinfo;

/**
 * Which document was recognized: country, its code, region and document type.
 */
public class ClassInfo {
    private final Country country;
    private final String countryCode;
    private final Region region;
    private final Type type;

    public ClassInfo(Country country, String countryCode, Region region, Type type) {
        this.country = country;
        this.countryCode = countryCode;
        this.region = region;
        this.type = type;
    }

    public Country a() {
        return this.country;
    }

    /**
     * ISO 3166-1 alpha-2 code of the issuing country.
     */
    public String b() {
        return this.countryCode;
    }

    public Region c() {
        return this.region;
    }

    public Type d() {
        return this.type;
    }
}
