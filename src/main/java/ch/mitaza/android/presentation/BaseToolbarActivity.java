/*
 * Declares an abstract activity base that adds nothing to BaseToolbarActivityCommon.
 */
package ch.mitaza.android.presentation;

public abstract class BaseToolbarActivity extends BaseToolbarActivityCommon {}
