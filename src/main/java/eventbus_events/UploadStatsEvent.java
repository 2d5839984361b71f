package eventbus_events;

/** Time for the periodic stats refresh. */
public class UploadStatsEvent {
}
