/*
 * Declares an empty final class that has no members and cannot be subclassed.
 */
package com.melmenia.cqym;

public final class AppEntry {
}
