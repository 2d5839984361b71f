package events;

/** The server no longer accepts the session (codes 10498/10499): the screens log out. */
public class LoginOutEvent {
}
