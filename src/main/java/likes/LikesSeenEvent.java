package likes;

/** The likes tab was opened while its badge showed: the new likes count as seen. */
public class LikesSeenEvent {
}
