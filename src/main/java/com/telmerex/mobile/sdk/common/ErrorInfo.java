/*
 * Immutable error record: a Category that tells core errors from general ones, plus an ErrorDetail
 * with a code and message. Listeners receive it in their error callbacks.
 */
package com.telmerex.mobile.sdk.common;

/** An error: its category and detail. */
public class ErrorInfo {
    public enum Category { CORE_ERROR, GENERAL_ERROR }

    private final Category category;
    private final ErrorDetail detail;

    public ErrorInfo(Category category, ErrorDetail detail) {
        this.category = category;
        this.detail = detail;
    }

    public Category getCategory() {
        return category;
    }

    public ErrorDetail getDetail() {
        return detail;
    }
}
