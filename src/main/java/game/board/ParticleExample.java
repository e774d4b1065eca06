/*
 * Runs particle effects with no renderer and prints the result. The shared sizes and origin are
 * set before any spawn, since spawning and drawing read them. Each frame then updates every
 * particle once and prints the draws it recorded, clearing the list so the next frame starts
 * empty.
 */
package game.board;

/**
 * Does the game's part for the particle effects: sets the gem and screen sizes and the layers'
 * origin, spawns a few effects, tints one, then steps frames and prints what each frame drew.
 */
public class ParticleExample
{
    public static void main(String[] args)
    {
        Tile.instance.gemSpeedP = 64;
        Config.screenWidth = 720;
        Config.screenHeight = 1280;
        RenderLayers.originX = 40;
        RenderLayers.originY = 200;
        Particle.maxActive = 2; //up to 3 active, so the fourth spawn below is ignored

        Texture texture = new Texture();
        Particle.spawn(0, texture, 100, 100, 0, 3);   //sparkle
        Particle.spawn(19, texture, 300, 400, 0, 3);  //confetti, thrown up, then falls
        // applyColor tints the most recently spawned particle, so it has to come right after the
        // confetti spawn.
        Particle.applyColor(0xFF8000, 1f, 1f);        //orange confetti
        Particle.spawn(7, texture, 500, 600, 0, 3);   //explode
        Particle.spawn(3, texture, 600, 600, 0, 3);   //ignored: already past maxActive
        System.out.println("spawned: " + Particle.particles.size() + " active");

        // Ends early once every particle has been released.
        for (int frame = 1; frame <= 60 && !Particle.particles.isEmpty(); frame++)
        {
            Particle.updateAll(1f);
            System.out.println("frame " + frame + ": " + Particle.particles.size() + " active, " + Particle.pool.size() + " pooled");
            for (RenderLayers.Draw draw : RenderLayers.drawn)
                System.out.printf("  at (%.1f, %.1f) size %.1f x %.1f rgba (%.3f, %.3f, %.3f, %.3f)%n",
                    draw.x, draw.y, draw.width, draw.height, draw.colors[0], draw.colors[1], draw.colors[2], draw.colors[3]);
            RenderLayers.drawn.clear(); //the renderer is done with this frame
        }
    }
}
