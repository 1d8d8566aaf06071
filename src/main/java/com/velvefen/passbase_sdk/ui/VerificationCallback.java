package com.velvefen.passbase_sdk.ui;

/**
 * The [VerificationCallback] interface controls the loader and content views for the step.
 */
public interface VerificationCallback {

    /**
     * Function which sets the step's corresponding number in the total number of steps
     * @param historyPosition the step's position in the total number of steps
     * @param size the total number of steps
     */
    void setRange(Integer historyPosition, Integer size);

    /**
     * Function that hides the loader screen
     */
    void hideLoading();

    /**
     * Function that shows the content screen
     */
    void showContent();

}
