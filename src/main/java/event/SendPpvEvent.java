package event;

/** A paid video was sent from the video screen. */
public class SendPpvEvent {
}
