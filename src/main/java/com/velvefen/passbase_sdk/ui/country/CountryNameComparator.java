package com.velvefen.passbase_sdk.ui.country;

import com.velvefen.passbase_sdk.capture.Country;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders countries by display name, with null names first. It casts, so use it on Country lists
 * only.
 */
public final class CountryNameComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(((Country) t).getName(), ((Country) t2).getName());
    }
}
