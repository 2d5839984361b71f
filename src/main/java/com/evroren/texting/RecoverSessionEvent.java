package com.evroren.texting;

/**
 * Asks the conversation list to reload after the IM session recovers. It carries no state.
 */
public final class RecoverSessionEvent {}
