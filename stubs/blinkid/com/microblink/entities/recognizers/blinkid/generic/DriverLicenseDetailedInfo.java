// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.blinkid.generic;

public class DriverLicenseDetailedInfo {
    private final String restrictions;
    private final String endorsements;
    private final String vehicleClass;

    public DriverLicenseDetailedInfo(String restrictions, String endorsements, String vehicleClass) {
        this.restrictions = restrictions;
        this.endorsements = endorsements;
        this.vehicleClass = vehicleClass;
    }

    public String a() {
        return this.endorsements;
    }

    public String b() {
        return this.restrictions;
    }

    public String c() {
        return this.vehicleClass;
    }

    /**
     * True when no field was read.
     */
    public boolean d() {
        return this.restrictions.isEmpty() && this.endorsements.isEmpty() && this.vehicleClass.isEmpty();
    }
}
