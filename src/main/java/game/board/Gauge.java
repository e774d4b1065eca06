/*
 * Keeps one sprite's appearance and two separate positions, and turns each draw call into an entry
 * in the frame's recorded draws. place sets the world position that draw offsets from the given
 * origin. setPosition sets only the screen position, which draw does not read.
 */
package game.board;

/**
 * A sprite of the game's renderer. The GL renderer does not run here: draw() records what it would
 * send to GL in RenderLayers.drawn, the list of what the current frame draws, which stands in for
 * the renderer.
 */
public class Gauge
{
    public float[] colors = new float[4]; //red, green, blue, alpha
    public int shader;
    public Texture[] textures = new Texture[1];
    public int layer, kind, anchorMode, active;
    public boolean enabled;
    public float width, height, posX, posY, posZ, angle, rotationDeg;

    // Where a screen-anchored sprite (anchorMode 3) is shown; posX and posY stay as they are.
    public float screenX, screenY;

    /** Puts the sprite at a world position. */
    public void place(float x, float y, float z)
    {
        posX = x;
        posY = y;
        posZ = z;
    }

    /** Puts a screen-anchored sprite at a screen position. */
    public void setPosition(float x, float y)
    {
        screenX = x;
        screenY = y;
    }

    /** Draws the sprite now, at its position taken from the given origin, with that rotation. */
    public void draw(float originX, float originY, float originZ, float rotation)
    {
        RenderLayers.Draw draw = new RenderLayers.Draw();
        draw.sprite = this;
        // Origin plus position: origin (100, 200) and position (8, 4) give (108, 204).
        draw.x = originX+posX;
        draw.y = originY+posY;
        draw.z = originZ+posZ;
        draw.width = width;
        draw.height = height;
        draw.rotation = rotation;
        // Copied so a later tint or fade leaves this recorded draw as it was.
        draw.colors = colors.clone();
        RenderLayers.drawn.add(draw);
    }
}
