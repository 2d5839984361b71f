package events;

/** The server's notice code 20110: the screens show the IP-attention dialog. */
public class BanEvent {
}
