/*
 * Declares a final class with no members: it holds no constants, fields or methods.
 */
package com.evroren.common.libs.utils;

public final class UtilityConstants {}
