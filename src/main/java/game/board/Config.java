/*
 * Holds the screen size that particle code and the game share.
 */
package game.board;

public class Config
{
    // The screen's size in pixels, set by the game.
    public static int screenWidth, screenHeight;
}
