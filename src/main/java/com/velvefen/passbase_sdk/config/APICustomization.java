/*
 * Holds a mutable set of look-and-feel options: three nullable color ints, a list of StyledText
 * entries keyed by TextRole, a logo URL, a white-labeling flag and a list of accepted country
 * strings. SdkGlobals keeps one default instance, built with the all-defaults mask, and updateFrom
 * later overwrites its fields from another instance. updateFrom supplies fallbacks for the main
 * and button colors, and findFontTypeface resolves a typeface for a text role from the font list.
 * equals, hashCode and toString all cover the same seven fields, so two instances with equal
 * fields are interchangeable as keys.
 */
package com.velvefen.passbase_sdk.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.velvefen.passbase_sdk.ColorRes;
import com.velvefen.passbase_sdk.capture.StyledText;
import com.velvefen.passbase_sdk.capture.TextRole;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class APICustomization {

    /**
     * Null until set; after updateFrom it always holds a packed ARGB int, because that method
     * fills in a fallback.
     */
    private Integer mainColor;
    private Integer buttonColor;
    /**
     * Nothing here supplies a fallback, so this can stay null even after updateFrom.
     */
    private Integer animationColor;
    /**
     * Searched in order by findFontTypeface, which needs it non-null; the mask defaults give an
     * empty list instead of null.
     */
    private List<StyledText> fontAssets;
    private String logoUrl;
    private boolean whiteLabeling;

    /**
     * updateFrom takes the other instance's list by reference, so changes made through that list
     * later show here too.
     */
    private List<String> acceptedCountries;

    /**
     * Delegates to the mask constructor so that both lists start as empty lists rather than null.
     */
    public APICustomization() {
        this(null, null, null, null, null, false, null, 127, null);
    }

    /**
     * Stores every argument exactly as given, nulls included; no defaults are filled in here.
     */
    public APICustomization(Integer mainColor, Integer buttonColor, Integer animationColor, List<StyledText> fontAssets, String logoUrl, boolean whiteLabeling, List<String> acceptedCountries) {
        this.mainColor = mainColor;
        this.buttonColor = buttonColor;
        this.animationColor = animationColor;
        this.fontAssets = fontAssets;
        this.logoUrl = logoUrl;
        this.whiteLabeling = whiteLabeling;
        this.acceptedCountries = acceptedCountries;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public APICustomization(Integer mainColor, Integer buttonColor, Integer animationColor, List<StyledText> fontAssets, String logoUrl, boolean whiteLabeling, List<String> acceptedCountries, int defaultsMask, DefaultConstructorMarker marker) {
        // defaultsMask 127 (0x7F) sets all seven bits, so the colors and logoUrl become null,
        // whiteLabeling false and both lists CollectionsKt.emptyList(). Mask 0x18 replaces only fontAssets and
        // logoUrl and keeps the rest.
        this((defaultsMask & 1) != 0 ? null : mainColor, (defaultsMask & 2) != 0 ? null : buttonColor,
                (defaultsMask & 4) != 0 ? null : animationColor, (defaultsMask & 8) != 0 ? CollectionsKt.emptyList() : fontAssets,
                (defaultsMask & 0x10) == 0 ? logoUrl : null, (defaultsMask & 0x20) != 0 ? false : whiteLabeling,
                (defaultsMask & 0x40) != 0 ? CollectionsKt.emptyList() : acceptedCountries);
    }

    public final List<String> getAcceptedCountries() {
        return this.acceptedCountries;
    }

    public final Integer getAnimationColor() {
        return this.animationColor;
    }

    public final Integer getButtonColor() {
        return this.buttonColor;
    }

    public final List<StyledText> getFontAssets() {
        return this.fontAssets;
    }

    /**
     * Reads no field of this object: the int comes from the ColorRes.defaultColor resource,
     * resolved through ContextCompat.getColor against the given context.
     */
    public final int getDefaultColor(Context context) {
        return ContextCompat.getColor(context, ColorRes.defaultColor);
    }

    /**
     * Intrinsics.areEqual counts two nulls as equal and otherwise calls equals, so the lists
     * compare element by element and a null list equals only another null list.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof APICustomization)) {
            return false;
        } else {
            APICustomization that = (APICustomization) other;

            return Intrinsics.areEqual(this.mainColor, that.mainColor) && Intrinsics.areEqual(this.buttonColor, that.buttonColor) && Intrinsics.areEqual(this.animationColor, that.animationColor) && Intrinsics.areEqual(this.fontAssets, that.fontAssets) && Intrinsics.areEqual(this.logoUrl, that.logoUrl) && this.whiteLabeling == that.whiteLabeling && Intrinsics.areEqual(this.acceptedCountries, that.acceptedCountries);
        }
    }

    public final String getLogoUrl() {
        return this.logoUrl;
    }

    public final Integer getMainColor() {
        return this.mainColor;
    }

    /**
     * Walks fontAssets in order and returns the typeface of the first entry whose role is the same
     * reference as role; later entries with that role are never reached, and no match yields null.
     */
    public final Typeface findFontTypeface(TextRole role) {
        Iterator<StyledText> iterator = this.fontAssets.iterator();

        StyledText found;
        while (true) {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }

            StyledText entry = iterator.next();

            if (entry.getRole() == role) {
                found = entry;
                break;
            }
        }

        return found != null ? found.getTypeface() : null;
    }

    /**
     * Folds the seven fields in the same order as equals, multiplying by 31 each step. For a
     * default instance (null colors and logo, false flag, two empty lists, each hashing to 1), the
     * trace goes 0, 0, 0, 31, 961, 29791, and the final result is 29792.
     */
    public int hashCode() {
        Integer main = this.mainColor;
        int result = (main != null ? main.hashCode() : 0) * 31;
        Integer color = this.buttonColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        color = this.animationColor;
        result = (result + (color != null ? color.hashCode() : 0)) * 31;
        List fonts = this.fontAssets;
        result = (result + (fonts != null ? fonts.hashCode() : 0)) * 31;
        String logo = this.logoUrl;
        result = (result + (logo != null ? logo.hashCode() : 0)) * 31;
        result = (result + (this.whiteLabeling ? 1 : 0)) * 31;
        List countries = this.acceptedCountries;
        return result + (countries != null ? countries.hashCode() : 0);
    }

    public final boolean isWhiteLabeling() {
        return this.whiteLabeling;
    }

    public final void setAcceptedCountries(List<String> acceptedCountries) {
        this.acceptedCountries = acceptedCountries;
    }

    public final void setAnimationColor(Integer value) {
        this.animationColor = value;
    }

    public final void setButtonColor(Integer value) {
        this.buttonColor = value;
    }

    /**
     * apiCustomization must not be null, since its fields are read directly without a check.
     */
    public final void updateFrom(APICustomization apiCustomization) {
        Integer color = apiCustomization.mainColor;
        // Only mainColor and buttonColor get fallbacks, so neither is null after this call.
        // Color.rgb(0, 69, 255) packs to 0xFF0045FF, and buttonColor falls back to Color.WHITE
        // (0xFFFFFFFF, -1). All other fields, nulls included, are taken as they are, and the lists are
        // shared by reference.
        this.mainColor = color != null ? color : Color.rgb(0, 69, 255);
        color = apiCustomization.buttonColor;
        this.buttonColor = color != null ? color : Color.WHITE;
        this.animationColor = apiCustomization.animationColor;
        this.logoUrl = apiCustomization.logoUrl;
        this.fontAssets = apiCustomization.fontAssets;
        this.whiteLabeling = apiCustomization.whiteLabeling;
        this.acceptedCountries = apiCustomization.acceptedCountries;
    }

    public final void setFontAssets(List<StyledText> fontAssets) {
        this.fontAssets = fontAssets;
    }

    public final void setLogoUrl(String value) {
        this.logoUrl = value;
    }

    public final void setMainColor(Integer value) {
        this.mainColor = value;
    }

    public final void setWhiteLabeling(boolean whiteLabeling) {
        this.whiteLabeling = whiteLabeling;
    }

    public String toString() {
        return "APICustomization(mainColor=" + this.mainColor + ", buttonColor=" + this.buttonColor + ", animationColor=" + this.animationColor + ", fontAssets=" + this.fontAssets + ", logoUrl=" + this.logoUrl + ", whiteLabeling=" + this.whiteLabeling + ", acceptedCountries=" + this.acceptedCountries + ")";
    }
}
