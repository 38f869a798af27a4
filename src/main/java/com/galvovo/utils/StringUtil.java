/*
 * Null-safe text helpers: null or whitespace-only input gives getHtml an empty string to parse
 * instead.
 */
package com.galvovo.utils;

import android.text.Html;
import android.text.Spanned;

public class StringUtil {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static Spanned getHtml(String text) {
        return Html.fromHtml(isBlank(text) ? "" : text);
    }
}
