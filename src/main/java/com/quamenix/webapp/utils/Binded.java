/*
 * Declares a marker annotation with no members; without @Retention it is recorded in class files
 * but cannot be read by reflection at runtime.
 */
package com.quamenix.webapp.utils;

public @interface Binded {
}
