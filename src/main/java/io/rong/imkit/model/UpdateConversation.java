/*
 * Declares a public class with no fields or methods, so instances carry no data.
 */
package io.rong.imkit.model;

public class UpdateConversation {
}
