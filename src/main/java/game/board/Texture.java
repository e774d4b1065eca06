package game.board;

/**
 * The image a sprite draws. The GL renderer does not run here, so a Texture holds no pixels: it is
 * the handle that a Gauge carries in textures[0].
 */
public class Texture
{
}
