// Stand-in for the GSY video player's ExoPlayer engine choice; selecting it means the player is an
// IjkExo2MediaPlayer.
package tv.danmaku.ijk.media.exo2;

/**
 * Empty here, while GSY's manager creates and drives the player engine.
 */
public class Exo2PlayerManager {
}
