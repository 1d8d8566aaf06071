/*
 * Names the three places a styled text can appear: title, subtitle and button.
 */
package com.velvefen.passbase_sdk.capture;

public enum TextRole {
   TITLE,
   SUBTITLE,
   BUTTON
}
