package eventbus_events;

/** Closes the screens that listen for it (LoginActivity, ZensaZaActivity); nothing posts it yet. */
public class PictureEvent {
}
