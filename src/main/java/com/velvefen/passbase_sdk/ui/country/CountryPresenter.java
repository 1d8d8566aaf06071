/*
 * Builds and drives the country picker. When the attached activity reaches ON_CREATE,
 * loadCountries orders the header codes by SDK language, localizes and sorts the loaded countries,
 * and puts shared copies of the header countries at the front. It then drops entries without a
 * flag drawable, marks availability from the accepted codes and auto-selects one entry. The list
 * keeps the header copies in its first countryCodes.size() places, which filterCountries relies on
 * to search only the body. selectedIndex indexes that list; goToNextScreen stores the selected
 * code and advances, or logs and vibrates when the entry is disabled.
 */
package com.velvefen.passbase_sdk.ui.country;

import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.capture.Country;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.haptics.VibrationController;
import com.velvefen.passbase_sdk.util.ColorParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Triple;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class CountryPresenter {

    /**
     * An empty query restores the full list with headers; otherwise the header copies are skipped
     * and body countries whose name starts with the query, ignoring case, are shown without
     * headers. Example: query "ge" keeps a body entry named Germany but not its header copy.
     */
    public void filterCountries(String typeText) {
        List<Country> filteredCountries;
        CountryScreenView view;
        List<String> headerCodes;
        if (typeText.length() == 0) {
            view = screenView;
            filteredCountries = countries;
            headerCodes = countryCodes;
        } else {
            Iterable countriesWithoutCodesList = countries.subList(countryCodes.size(), countries.size());
            List<Country> countriesWithoutCodesListFiltered = new ArrayList();

            for (Object countryElement : countriesWithoutCodesList) {
                Country country = (Country) countryElement;
                // A name shorter than the query cannot match, and this check keeps the substring
                // in range.
                if (country.getName().length() >= typeText.length()) {
                    if (StringsKt.startsWith(StringsKt.substring(country.getName(), StringsKt.getIndices(typeText)), typeText, true)) {
                        countriesWithoutCodesListFiltered.add(country);
                    }
                }
            }
            view = screenView;
            filteredCountries = CollectionsKt.toMutableList(countriesWithoutCodesListFiltered);
            headerCodes = null;
        }
        view.showCountries(filteredCountries, headerCodes);
    }

    /**
     * Every match overwrites selectedIndex, so the last one wins; a header code therefore resolves
     * to its body entry, which comes after the header copy. With no match the current selection is
     * shown again.
     */
    public void selectCountryByCode(String code) {
        int index = 0;
        for (Object country : countries) {
            int nextIndex = index + 1;
            // Guards against the int counter wrapping past Integer.MAX_VALUE.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            if (StringsKt.equals(((Country) country).getCode(), code, true)) {
                selectedIndex = index;
            }
            index = nextIndex;
        }
        selectCountry(selectedIndex);
    }

    public CountryPresenter(CountryScreenView screenView) {
        this.screenView = screenView;
        // Default header codes, reordered and filtered by loadCountries.
        this.countryCodes = CollectionsKt.mutableListOf("de", "gb", "us", "fr", "es");
        this.countries = new ArrayList();
        this.logger = LazyKt.lazy(CountryLoggerProvider.INSTANCE);
        this.vibrationController = LazyKt.lazy(VibrationControllerProvider.INSTANCE);
    }

    private final Lazy vibrationController;

    private final CountryScreenView screenView;
    private List<String> countryCodes;
    /**
     * Header copies followed by the name-sorted body, once loadCountries has run.
     */
    private List<Country> countries;

    /**
     * Position in countries of the current choice; 0 until a selection is made.
     */
    private int selectedIndex;

    private final Lazy logger;

    /**
     * Set by attach and needed by loadCountries for country loading and drawable lookups.
     */
    private AppCompatActivity context;

    private final VibrationController getVibrationController() {
        return (VibrationController) vibrationController.getValue();
    }

    private final LogManager getLogger() {
        return (LogManager) logger.getValue();
    }

    /**
     * Picks the initial entry: an enabled country matching the SDK country code if one exists,
     * else matching the language (en, us and gb mean us), else the first enabled country, else
     * index 0. Example: language "en" with no country code selects the enabled "us" body entry.
     */
    private void autoSelectCountry() {
        boolean selectionIsSet = false;
        selectedIndex = 0;
        String selectedCountry;
        String lang = SdkGlobals.getLanguage();
        boolean langIsEn = Intrinsics.areEqual(lang, "en");
        boolean langIsUs = Intrinsics.areEqual(lang, "us");
        boolean langIsGb = Intrinsics.areEqual(lang, "gb");
        selectedCountry = langIsEn || langIsUs || langIsGb ? "us" : lang;


        String userToken = SdkGlobals.getCountryCode();
        String tokenCode = userToken == null ? "" : userToken;
        boolean tokenCodeFound = false;
        tokenCode = ColorParser.normalize(tokenCode);
        // The country code is used only if some loaded country carries exactly that normalized
        // code; a blank or unknown code falls back to the language.
        if (!StringsKt.isBlank(tokenCode)) {
            ArrayList countriesWithTokenCode = new ArrayList();
            for (Object element : countries) {
                if (Intrinsics.areEqual(((Country) element).getCode(), tokenCode)) {
                    countriesWithTokenCode.add(element);
                }
            }
            if (!countriesWithTokenCode.isEmpty()) {
                tokenCodeFound = true;
            }
        }

        if (tokenCodeFound) {
            selectedCountry = tokenCode;
        }

        int index = 0;
        for (Object currentCountry : countries) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Disabled countries never match, and the last match, the body entry, beats its header
            // copy.
            if (Intrinsics.areEqual(ColorParser.normalize(selectedCountry), ColorParser.normalize(((Country) currentCountry).getCode())) && ((Country) currentCountry).isEnabled()) {
                selectionIsSet = true;
                selectedIndex = index;
            }
            index = nextIndex;
        }
        if (!selectionIsSet) {
            // Fall back to the first available country
            int k = 0;
            for (Country currentCountry : countries) {
                if (currentCountry.isEnabled()) {
                    selectedIndex = k;
                    break;
                }
                k++;
            }

        }
        // The list is shown 200 ms later on the calling thread's looper, while the selection below
        // is shown at once; a failure in the view is logged instead of thrown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    screenView.showCountries(countries, countryCodes);
                } catch (Exception e) {
                    LogManager.DefaultImpls.sendMessage$default(getLogger(), "CountryPresenter method autoSelectCountry screenView.setCountryList(countryList, headerCountryList) "
                            + e.getMessage(), LogLevel.ERROR, null, false, null, 28, null);
                }
            }
        }, 200);
        selectCountry(selectedIndex);
    }

    /**
     * Requires index below countries.size(); a negative index is ignored and leaves the selection
     * as it was.
     */
    private void selectCountry(int index) {
        if (index < 0) return;
        selectedIndex = index;
        int flagResId = countries.get(index).getFlagResId();
        String countryDisplayString = countries.get(index).getName();
        screenView.setSelectedCountry(flagResId, countryDisplayString);

    }

    public void onClose() {
        SdkGlobals.getRouter().showCloseConfirmation();
    }

    /**
     * Must run after attach has set context. Step order matters: header codes are reordered before
     * the copies are inserted, the flag filter runs before header codes are recounted, and the
     * body is re-sorted last so the header block stays in front.
     */
    private void loadCountries(String[] acceptedCountries) {
        // Moves the language's header code to the front: da adds dk, en moves gb, and any other
        // language moves or inserts its own code. Example: fr turns [de, gb, us, fr, es] into [fr,
        // de, gb, us, es].
        if (Intrinsics.areEqual(SdkGlobals.getLanguage(), "da")) {
            countryCodes.add(0, "dk");
        } else if (Intrinsics.areEqual(SdkGlobals.getLanguage(), "en")) {
            countryCodes.remove("gb");
            countryCodes.add(0, "gb");
        } else {
            if (!countryCodes.contains(SdkGlobals.getLanguage())) {
                countryCodes.add(0, SdkGlobals.getLanguage());
            } else if (countryCodes.contains(SdkGlobals.getLanguage())) {
                countryCodes.remove(SdkGlobals.getLanguage());
                countryCodes.add(0, SdkGlobals.getLanguage());
            }

        }


        List<Country> loadedCountries = Country.Companion.loadCountries(context, getLogger());
        countries = new ArrayList();

        final ArrayList localeList = new ArrayList();


        // Sets the process-wide default locale, which makes getDisplayCountry below return names
        // in the SDK language.
        Locale.setDefault(Locale.forLanguageTag(SdkGlobals.getLanguage()));

        for (Locale localeElement : Locale.getAvailableLocales()) {
            String displayCountry = localeElement.getDisplayCountry();
            if (displayCountry.length() > 0) {
                localeList.add(localeElement);
            }
        }
        final ArrayList countriesSet = new ArrayList();
        // Keeps the first locale per normalized country code, so each country maps to one display
        // name.
        final HashSet seen = new HashSet();
        for (Object it : localeList) {
            String country = ((Locale) it).getCountry();
            if (seen.add(ColorParser.normalize(country))) {
                countriesSet.add(it);
            }
        }
        List<Locale> currentLanguageCountriesSet = CollectionsKt.toMutableList(countriesSet);
        // Localized country names are only used for languages listed by the SDK
        boolean languageSupported = false;
        for (Object element : SdkGlobals.languages()) {
            if (ArraysKt.contains((Object[]) ((Triple) element).getThird(), SdkGlobals.getLanguage())) {
                languageSupported = true;
                break;
            }
        }
        // For an unlisted language no locale matches, so each country keeps the name it was loaded
        // with.
        if (!languageSupported) {
            currentLanguageCountriesSet = new ArrayList();
        }

        for (Country country : loadedCountries) {
            String name = country.getName();
            Iterator countrySetIterator = currentLanguageCountriesSet.iterator();
            Locale locale = null;

            while (countrySetIterator.hasNext()) {
                Locale candidate = (Locale) countrySetIterator.next();
                String candidateCountry = candidate.getCountry();
                if (Intrinsics.areEqual(ColorParser.normalize(candidateCountry), country.getCode())) {
                    locale = candidate;
                    break;
                }
            }

            if (locale != null) {
                name = locale.getDisplayCountry();
            }
            // Later comparisons against countryCodes and accepted codes use this normalized code.
            countries.add(new Country(name, ColorParser.normalize(country.getCode()), 0, false, 12, null));
        }


        List<Country> sortedCountries = countries;
        if (sortedCountries.size() > 1) {
            // Sorted by name before the header copies are inserted, so the body is alphabetical
            // from here on.
            CollectionsKt.sortWith(sortedCountries, new CountryDisplayNameComparator());
        }

        String[] forcedAvailableCountries = new String[0];
        // Accepted codes apply only if the first of them names a loaded country; otherwise
        // availability is left untouched and all header codes stay.
        if (!(acceptedCountries.length == 0)) {
            Country firstAcceptedCountry = null;
            for (Country countryObject : countries) {
                if (Intrinsics.areEqual(countryObject.getCode(), ColorParser.normalize((String) ArraysKt.first(acceptedCountries)))) {
                    firstAcceptedCountry = countryObject;
                    break;
                }
            }
            if (firstAcceptedCountry != null && acceptedCountries != null) {
                forcedAvailableCountries = acceptedCountries;
            }
        }
        List<String> countryCodesAvailableInCountries = new ArrayList();
        // Header codes are cut to accepted ones, keeping header order; a code accepted twice is
        // kept twice.
        if (!(forcedAvailableCountries.length == 0)) {
            for (String code : countryCodes) {
                for (String forcedCountry : forcedAvailableCountries) {
                    if ((Intrinsics.areEqual(ColorParser.normalize(forcedCountry), ColorParser.normalize(code)))) {
                        countryCodesAvailableInCountries.add(code);
                    }
                }
            }
            countryCodes = new ArrayList();
            for (String code : countryCodesAvailableInCountries) {
                countryCodes.add(code);
            }
        }


        // Duplicate the header countries at the top of the list
        int index = 0;
        // Each found code inserts its country at the next header slot, ahead of the body. Example:
        // headers [fr, de] on [Austria, France, Germany] give [France, Germany, Austria, France,
        // Germany].
        for (Object code : countryCodes) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            for (Country countryObject : countries) {
                if (Intrinsics.areEqual(countryObject.getCode(), code)) {
                    break;
                }
            }
            int k = 0;
            for (Country item : countries) {
                if (Intrinsics.areEqual(item.getCode(), code)) break;
                k++;
            }
            // The header copy is the same object as the body entry, so flag and availability set
            // later show on both.
            // A code with no such country adds no copy and takes no place among the headers.
            if (k < countries.size()) {
                Country countryElement = countries.get(k);
                countries.add(index, countryElement);
                index = nextIndex;
            }
        }

        for (Country itemToCheck : countries) {
            String flagName = itemToCheck.getCode();
            if (Intrinsics.areEqual(itemToCheck.getCode(), "do")) { // in Java do is reserved keyword, that's why we replace it here with do_1
                flagName = "do_1";
            }
            // getIdentifier yields 0 for a missing drawable, which the filter below treats as no
            // flag.
            itemToCheck.setFlagResId(context.getResources().getIdentifier(flagName, "drawable", context.getPackageName()));
        }


        // A country without a drawable is dropped from both header and body.
        List<Country> countriesWithFlag = new ArrayList();
        for (Country countryWithFlag : countries) {
            if (countryWithFlag.getFlagResId() > 0) {
                countriesWithFlag.add(countryWithFlag);
            }
        }
        countries = CollectionsKt.toMutableList(countriesWithFlag);
        // Header codes left with no country (none of that code, or no flag) are dropped, so the
        // first countryCodes.size() entries are the header copies.
        List<String> shownCodes = new ArrayList();
        for (String code : countryCodes) {
            for (Country countryObject : countries) {
                if (Intrinsics.areEqual(countryObject.getCode(), code)) {
                    shownCodes.add(code);
                    break;
                }
            }
        }
        countryCodes = shownCodes;

        // A country is available only if its code equals an accepted code, ignoring case.
        if (!(forcedAvailableCountries.length == 0)) {
            for (Country countryElement : countries) {
                String availableElement = null;
                for (String countryCode : forcedAvailableCountries) {
                    if (Intrinsics.areEqual(ColorParser.normalize(countryCode), countryElement.getCode())) {
                        availableElement = countryCode;
                        break;
                    }
                }

                if (availableElement != null) {
                    countryElement.setEnabled(true);
                } else {
                    countryElement.setEnabled(false);
                }
            }
        }
        // Rebuilds the list as the header block unchanged followed by the body sorted by name
        // again.
        countries = CollectionsKt.toMutableList(CollectionsKt.plus(countries.subList(0, countryCodes.size()),
                CollectionsKt.sortedWith(countries.subList(countryCodes.size(), countries.size()), new CountryDisplayNameComparator())));
        // Auto-selection runs on the finished list, so selectedIndex refers to final positions.
        autoSelectCountry();
    }

    /**
     * Requires a non-empty list, since the selected entry is read directly.
     */
    public void goToNextScreen() {
        Country item = countries.get(selectedIndex);
        if (item.isEnabled()) {
            SdkGlobals.getSessionConfig().setCountry(countries.get(selectedIndex).getCode());
            SdkGlobals.getRouter().nextStep();
        } else {
            LogManager.DefaultImpls.sendMessage$default(getLogger(), "CountryPresenter.goToNextScreen " + countries.get(selectedIndex).getName() + " isAvailable == " + countries.get(selectedIndex).isEnabled(), LogLevel.ERROR, null, false, null, 28, null);
            // Double vibration signals the rejected choice; the step does not advance.
            VibrationController.Defaults.doubleVibrate$default(getVibrationController(), 0L, 0L, 3, null);
        }
    }

    /**
     * Stores the activity and registers an observer; on ON_CREATE the progress range and content
     * are shown before the countries load, so loading runs with content already visible.
     */
    public final void attach(AppCompatActivity appContext, final String[] acceptedCountries) {
        context = appContext;
        appContext.getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public void start() {
                screenView.setRange(SdkGlobals.getRouter().getPreviousProgress(),
                        SdkGlobals.getRouter().getCurrentProgress());
                screenView.hideLoading();
                screenView.showContent();
                loadCountries(acceptedCountries);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void destroy() {

            }
        });
    }
}
