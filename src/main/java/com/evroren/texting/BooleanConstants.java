/*
 * Boxed Boolean constants, with DEFAULT equal to FALSE.
 */
package com.evroren.texting;

public final class BooleanConstants {
    public static final Boolean FALSE = false;
    public static final Boolean TRUE = true;
    public static final Boolean DEFAULT = FALSE;
}
