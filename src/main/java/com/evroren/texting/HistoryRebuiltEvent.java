package com.evroren.texting;

/**
 * Posted by MainActivity once a model's conversation history is marked rebuilt. The conversation
 * list reloads on it.
 */
public class HistoryRebuiltEvent {
}
