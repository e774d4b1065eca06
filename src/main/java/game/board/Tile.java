/*
 * Holds the one gem size that particle code reads.
 */
package game.board;

public class Tile
{
    // The game's one Tile.
    public static Tile instance = new Tile();

    // The on-screen size of a gem. Particle sizes and speeds scale with it; the game sets it.
    public float gemSpeedP;
}
