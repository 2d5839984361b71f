/*
 * Empty event class with no fields; an instance carries only its type.
 */
package io.rong.imkit.event;

public class FreshMsgNumEvent {
}
