package event;

/** Photos were picked in the photo selector. */
public class PhotoSelectedEvent {
}
