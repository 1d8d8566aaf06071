package com.velvefen.passbase_sdk.ui.country;

import com.velvefen.passbase_sdk.capture.Country;
import com.velvefen.passbase_sdk.ui.VerificationCallback;

import java.util.List;

public interface CountryScreenView extends VerificationCallback {
    void setSelectedCountry(int flagResId, String countryName);

    /**
     * headerCodes is null while a search filter is active.
     */
    void showCountries(List<Country> countries, List<String> headerCodes);
}
