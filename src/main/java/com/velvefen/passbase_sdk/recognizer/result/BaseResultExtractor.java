/*
 * Turns one recognizer's result into a list of labelled display entries using a template method.
 * extractResults resets all per-call state: context, a fresh entry builder, a new results list and
 * the recognizer. It then reads the result from the recognizer and runs extractResult followed by
 * the extractExtras hook. The add helpers append through the builder and rely on that state, so
 * they work only inside those two calls. Each call makes a new list, so a list returned earlier is
 * never appended to by a later call.
 */
package com.velvefen.passbase_sdk.recognizer.result;

import android.content.Context;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.results.date.DateResult;
import com.microblink.results.date.a;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseResultExtractor<ResultType extends Recognizer.Result, RecognizerType extends Recognizer<ResultType>> {
    protected Context context;
    protected ResultEntry.Builder formatter;
    protected RecognizerType recognizer;
    protected List<ResultEntry> results;

    protected abstract void extractResult(ResultType result);

    /**
     * Optional hook that runs after extractResult on the same result; the default adds nothing.
     */
    protected void extractExtras(ResultType result) {
    }

    protected void addIntResult(int key, int value) {
        this.results.add(this.formatter.intEntry(key, value));
    }

    protected void addDate(int key, a date) {
        this.results.add(this.formatter.dateEntry(key, date));
    }

    protected void addDateResult(int key, DateResult result) {
        this.results.add(this.formatter.dateEntry(key, result.a()));
    }

    protected void addStringResult(int key, String value) {
        this.results.add(this.formatter.stringEntry(key, value));
    }

    protected void addBooleanResult(int key, boolean value) {
        this.results.add(this.formatter.booleanEntry(key, value));
    }

    /**
     * Unlike the other helpers, the key here is used as the label directly, with no resource
     * lookup.
     */
    protected void addPairResult(String key, String value) {
        this.results.add(this.formatter.pairEntry(key, value));
    }

    public List<ResultEntry> extractResults(Context context, RecognizerType recognizer) {
        this.context = context;
        this.formatter = new ResultEntry.Builder(context);
        // A fresh list per call keeps entries from an earlier extraction out of this one.
        this.results = new ArrayList();
        this.recognizer = recognizer;
        ResultType result = recognizer.g();
        extractResult(result);
        extractExtras(result);
        return this.results;
    }
}
