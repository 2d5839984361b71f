package com.evroren.texting;

/**
 * Posted by FetchMarkObserver once the offline history of a model has been pulled and marked
 * fetched. The conversation list reloads on it.
 */
public class OfflineMessagesFetchedEvent {
}
