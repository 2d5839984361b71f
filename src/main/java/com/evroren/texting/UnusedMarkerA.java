/*
 * Declares an empty final class with no fields or methods.
 */
package com.evroren.texting;

public final class UnusedMarkerA {}
