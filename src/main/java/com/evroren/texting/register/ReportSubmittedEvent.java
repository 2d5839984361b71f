package com.evroren.texting.register;

/**
 * Posted when a report has been sent, so the report screens close. It carries no state.
 */
public class ReportSubmittedEvent {
}
