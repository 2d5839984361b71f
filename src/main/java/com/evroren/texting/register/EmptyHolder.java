package com.evroren.texting.register;

/**
 * Has no fields or methods, so instances carry no state of their own.
 */
public class EmptyHolder {
}
