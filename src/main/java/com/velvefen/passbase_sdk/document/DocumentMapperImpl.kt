/*
 * Turns a recognizer result into DocumentData (name, country code, expiry year/month/day), then
 * converts that into DocumentInfo with a DocumentKind and an expiry Date. A missing piece gives a
 * null field instead of an error. isBackNeeded separately looks a kind's key up in the SDK-wide
 * document type list.
 */
package com.velvefen.passbase_sdk.document

import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer
import com.velvefen.passbase_sdk.capture.DocumentData
import com.velvefen.passbase_sdk.capture.DocumentInfo
import com.velvefen.passbase_sdk.capture.DocumentKind
import com.velvefen.passbase_sdk.capture.DocumentTypeUtils
import com.velvefen.passbase_sdk.config.SdkGlobals
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DocumentMapperImpl : DocumentMapper {

    /**
     * Maps each kind to its configuration key, for example DL to "DRIVERS_LICENSE", and checks it
     * against SdkGlobals.documentTypes; a null kind never needs a back side.
     */
    override fun isBackNeeded(documentType: DocumentKind?): Boolean {
        return when (documentType) {
            DocumentKind.PASSPORT -> DocumentTypeUtils.isBackNeeded(SdkGlobals.documentTypes, "PASSPORT")
            DocumentKind.DL -> DocumentTypeUtils.isBackNeeded(SdkGlobals.documentTypes, "DRIVERS_LICENSE")
            DocumentKind.ID -> DocumentTypeUtils.isBackNeeded(SdkGlobals.documentTypes, "NATIONAL_ID_CARD")
            null -> false
        }
    }

    /**
     * A null result, or a null at any step of a call chain, leaves the matching DocumentData field
     * null.
     */
    override fun fromBlinkResult(result: BlinkIdCombinedRecognizer.Result?): DocumentData {
        val classType = result?.g0()?.d()
        val scannedDocumentName = classType?.name //returns String

        val documentCountry = result?.g0()?.b() //returns String

        val dateResult = result?.i0()?.a()
        val documentExpiredYear = dateResult?.c()
        val documentExpiredMonth = dateResult?.b()
        val documentExpiredDay = dateResult?.a()

        return DocumentData(
            scannedDocumentName,
            documentCountry,
            documentExpiredYear,
            documentExpiredMonth,
            documentExpiredDay
        )
    }

    override fun convert(documentData: DocumentData): DocumentInfo {
        val scannedDocumentName = documentData.documentName
        val documentExpiredYear = documentData.documentExpiredYear
        val documentExpiredMonth = documentData.documentExpiredMonth
        val documentExpiredDay = documentData.documentExpiredDay
        val documentCountry = documentData.documentCountryCode

        // Typed so that Kotlin reads the Java static field, not the nested class of the same name.
        val documentTypes: DocumentKind.Companion = DocumentKind.Companion
        // The name is uppercased with the default locale before lookup; a null name gives a null
        // type.
        val documentType: DocumentKind? = scannedDocumentName?.let { name ->
            documentTypes.fromString(name.uppercase(Locale.getDefault()))
        }

        // A date is built only when year, month and day are all present; otherwise expiry stays
        // null.
        val expiryDate: Date? = if (documentExpiredYear != null && documentExpiredMonth != null && documentExpiredDay != null) {
            val calendar = Calendar.getInstance()
            // Resetting to the epoch first keeps the current time of day out of the date.
            calendar.timeInMillis = 0
            calendar[Calendar.DATE] = documentExpiredDay
            // Calendar months are zero-based, so a scanned month of 3 becomes 2, which is March.
            calendar[Calendar.MONTH] = (documentExpiredMonth - 1)
            calendar[Calendar.YEAR] = documentExpiredYear
            Date(calendar.timeInMillis)
        } else {
            null
        }

        return DocumentInfo(documentType, expiryDate, documentCountry)
    }

    companion object {

        fun create(): DocumentMapperImpl {
            return DocumentMapperImpl()
        }
    }
}
