/*
 * Hands out sprites and collects each frame's draws. create resets only the layer, kind, anchor
 * mode and active flag, so a reused sprite keeps its last position, colours, texture and size
 * until the caller sets them. recycle clears the active flag and parks the sprite. Both lock on
 * the class.
 */
package game.board;

import java.util.ArrayList;

/**
 * The game's render layers. The GL renderer does not run here: `drawn`, the list of what the
 * current frame draws, stands in for it. Gauge.draw adds to it and the game clears it after each
 * frame.
 */
public class RenderLayers
{
    /** One draw of a sprite, as it would go to GL. */
    public static class Draw
    {
        public Gauge sprite;
        public float x, y, z, width, height, rotation;
        public float[] colors; //red, green, blue, alpha
    }

    // Where the game puts the layers' origin.
    public static float originX, originY, originZ;

    public static ArrayList<Draw> drawn = new ArrayList<Draw>();

    // Sprites taken back by recycle, handed out again by create.
    public static ArrayList<Gauge> recycled = new ArrayList<Gauge>();

    /**
     * Hands out a sprite in the given layer, of the given kind and anchor mode, reusing a recycled
     * one where there is one. The name is the game's label for the sprite and is not kept here.
     */
    public static synchronized Gauge create(String name, int layer, int kind, int anchorMode)
    {
        // Taking from the end means no shifting, and the sprite recycled last is the first one
        // reused.
        Gauge gauge = recycled.isEmpty() ? new Gauge() : recycled.remove(recycled.size()-1);
        gauge.layer = layer;
        gauge.kind = kind;
        gauge.anchorMode = anchorMode;
        gauge.active = 1;
        return gauge;
    }

    /** Takes a sprite back for reuse. */
    public static synchronized void recycle(Gauge gauge)
    {
        gauge.active = 0;
        recycled.add(gauge);
    }
}
