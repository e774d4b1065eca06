/*
 * Runs a pooled particle system: spawn sets up a particle of a numbered type, either reusing one
 * from the pool list or building a new one with its own sprite, and appends it to the active list.
 * updateAll, called once per step with a time unit, first culls the oldest particles above
 * cullLimit. It then grows each particle, fades its alpha and opacity after an optional delay
 * timer, moves it, adds gravity, and draws it unless its sprite uses anchor mode 3. A particle
 * leaves the active list through release, which either parks it in the pool or recycles its
 * sprite. applyColor tints the last particle in the active list, so it belongs right after a
 * spawn, and the static fields current, particles and pool are shared by all of these methods.
 */
package game.board;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Each instance owns one sprite and the per-step rates that drive it; the sizes and speeds set in
 * initialize are multiples of Tile.instance.gemSpeedP, so every effect scales with that value.
 */
public class Particle
{
    /**
     * The check is size > maxActive, so spawning stops only once the active count is already above
     * this value; -1 turns the check off. It gates spawn only, not the constructor.
     */
    public static int maxActive = 150; //after this many are active, new particles are ignored
    /**
     * Applied at the start of each updateAll by releasing from index 0, the oldest, until exactly
     * this many remain; -1 turns culling off.
     */
    public static int cullLimit = 125; //after this many are active, old ones are culled
    /**
     * release pools while the pool holds no more than this many, so the pool can reach poolLimit+1
     * entries; -1 disables pooling, and spawn then always builds new particles.
     */
    public static int poolLimit = 100; //after this many are in the pool, released particles are discarded instead of pooled
    /**
     * Scratch reference shared by the static methods; after updateAll it is null or the last
     * particle processed, so it should not be kept as a handle.
     */
    public static Particle current = null;
    /**
     * Owned by this particle for its whole life, including while pooled; release hands it to
     * RenderLayers.recycle only when the particle is discarded instead of pooled.
     */
    public Gauge sprite = null;

    /**
     * scale is both sprite width and height; alpha multiplies the tint into RGB while opacity goes
     * to the fourth color channel; growth, velocities, spin, gravity and each rate are added per
     * step times unit; timer delays fading; offsetX/offsetY hold the position in anchor mode 3;
     * floorY, limitY and maxScale are the bounds for the kill flags.
     */
    public float timer, floorY, limitY, maxScale, scale, alpha, opacity, rotation, offsetX, offsetY, tintRed, tintGreen, tintBlue, velocityX, velocityY, spin, growth, gravity, alphaRate, rotationRate, opacityRate;
    /**
     * hasTimer makes fading wait until timer runs out; the three kill flags release the particle
     * when the bounds checked in updateAll are crossed. initialize clears all four before each
     * type sets its own.
     */
    public boolean hasTimer, killWhenFalling, killAboveLimit, killWhenGrown;
    /**
     * particles holds active ones in insertion order, so index 0 is the oldest and culled first,
     * and the last is the newest; pool holds released ones with sprite.active set to 0, reused
     * from index 0.
     */
    public static ArrayList<Particle> particles, pool;

    static
    {
        particles = new ArrayList<Particle>();
        pool = new ArrayList<Particle>();
    }

    /**
     * Sets the newest active particle's tint from an RGB int. Red and blue are each blended toward
     * green by satMix (1 keeps them, 0 makes them equal to green), then all three are scaled by
     * brightMix and capped at 1, with no lower cap. Example: red 255, green 0, blue 0 with satMix
     * 0.5 and brightMix 2 gives red 0.5, then 1.0 after capping, green 0, blue 0. The list must
     * not be empty, since get(size-1) throws on an empty list.
     */
    public static synchronized void applyColor(int hex, float brightMix, float satMix)
    {
        // When the preceding spawn added a particle, the last element is that particle, whether it
        // came from the pool or was built new.
        current = particles.get(particles.size()-1);
        current.sprite.colors[0] = Color.red(hex)/255f;
        current.sprite.colors[1] = Color.green(hex)/255f;
        current.sprite.colors[2] = Color.blue(hex)/255f;

        current.sprite.colors[0] = (current.sprite.colors[0]*satMix) + (current.sprite.colors[1]*(1-satMix));
        current.sprite.colors[2] = (current.sprite.colors[2]*satMix) + (current.sprite.colors[1]*(1-satMix));

        current.sprite.colors[0] *= brightMix;
        current.sprite.colors[1] *= brightMix;
        current.sprite.colors[2] *= brightMix;

        if (current.sprite.colors[0]>1) current.sprite.colors[0] = 1;
        if (current.sprite.colors[1]>1) current.sprite.colors[1] = 1;
        if (current.sprite.colors[2]>1) current.sprite.colors[2] = 1;

        // Storing the tint keeps the color when updateAll rewrites RGB as tint times alpha; the
        // sprite colors above leave alpha out, which is fine because every numbered type starts
        // alpha at 1.
        current.tintRed = current.sprite.colors[0];
        current.tintGreen = current.sprite.colors[1];
        current.tintBlue = current.sprite.colors[2];
    }

    /**
     * Resets this particle for the given type; used by the constructor and by spawn for pooled
     * particles, so every field a type depends on must be set here rather than left from earlier
     * use. A type with no case keeps the physics fields from the previous use, or Java's zero
     * defaults for a new particle. Jitter in some cases moves the local x and y before they are
     * applied at the end.
     */
    public final void initialize(int type, Texture texture, float x, float y, float z, int layer)
    {
        // Set on each call, so a pooled particle gets the shader again on reuse.
        sprite.shader = ShaderManager.load("default2D");

        sprite.textures[0] = texture;
        sprite.layer = layer;
        sprite.enabled = true;

        // Cleared here because a pooled particle would otherwise keep the previous type's kill
        // flags, bounds and delay.
        killWhenGrown = false;
        killWhenFalling = false;
        killAboveLimit = false;
        hasTimer = false;
        floorY = 0;
        limitY = 0;
        maxScale = 0;
        timer = 0;

        switch (type)
        {
            // With unit 1, alpha drops 0.085 per step and reaches -0.02 on the 12th step, which
            // releases it; growth keeps it expanding until then.
            case 0: //sparkle
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*0.25f;
                growth = Tile.instance.gemSpeedP*0.125f;
                alpha = 1f;
                alphaRate = -0.085f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            // At unit 1, alpha falls 0.17 per step and goes below zero on the 6th step, before the
            // shrinking scale (1.25 minus 0.125 per step, both times gemSpeedP) would reach zero
            // around the 10th.
            case 1: //sparkle up
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*1.25f;
                growth = -(Tile.instance.gemSpeedP*0.125f);
                alpha = 1f;
                alphaRate = -0.17f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            // At unit 1 the timer holds the fade for 10 steps, then opacity drops 0.125 per step
            // and reaches 0 on step 18, releasing it; gravity and movement act from the first
            // step.
            case 2: //wooper falling off
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*0.5f;
                growth = 0;
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.125f;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                timer = 10;
                hasTimer = true;
                velocityX = RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.1f);
                velocityY = -(RandomUtil.range(0,1f)*(Tile.instance.gemSpeedP*0.14f));
                spin = 0;
                gravity = Tile.instance.gemSpeedP*0.02f;
                rotationRate = 0;
                rotation = 0;

                break;
            case 3: //shine
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*0.25f;
                growth = Tile.instance.gemSpeedP*0.075f;
                alpha = 1f;
                alphaRate = -0.045f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 4: //spiral sparkle
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*1.2f;
                growth = -(Tile.instance.gemSpeedP*0.0125f);
                alpha = 1f;
                alphaRate = -0.08f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 5: //succ
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*0.8f;
                growth = -(Tile.instance.gemSpeedP*0.035f);
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.02f;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                // Jitters the spawn point by RandomUtil.range(-1f,1f) times 0.45 gemSpeedP on each
                // axis; these local x and y are what the placement after the switch uses.
                x = x+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.45f));
                y = y+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.45f));

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = Tile.instance.gemSpeedP*0.0035f;
                rotationRate = 0;
                rotation = 0;

                break;
            case 6: //beeper
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*0.25f;
                growth = Tile.instance.gemSpeedP*0.4f;
                alpha = 1f;
                alphaRate = -0.075f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            // Shrinking by 0.3 of its 5 gemSpeedP start per step at unit 1 takes the scale below
            // zero on the 17th step, long before alpha at -0.01 per step would run out.
            case 7: //explode
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*5f;
                growth = -(Tile.instance.gemSpeedP*0.3f);
                alpha = 1f;
                alphaRate = -0.01f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 8: //dart
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*0.25f;
                growth = Tile.instance.gemSpeedP*0.4f;
                alpha = 1f;
                alphaRate = -0.05f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 9: //bigger explode
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*6.5f;
                growth = -(Tile.instance.gemSpeedP*0.3f);
                alpha = 1f;
                alphaRate = -0.01f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            // Four types share one body; only the velocity direction chosen below differs.
            case 10: //arrow burst up
            case 11: //arrow burst down
            case 12: //arrow burst left
            case 13: //arrow burst right
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*1.1f;
                growth = -(Tile.instance.gemSpeedP*0.018f);
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.23f;
                timer = 18;
                hasTimer = true;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                // Negative velocityY for 10, positive for 11, negative velocityX for 12 and
                // positive for 13, each 0.04 gemSpeedP per step.
                if (type == 10)
                {
                    velocityX = 0;
                    velocityY = -(Tile.instance.gemSpeedP*0.04f);
                }
                else if (type == 11)
                {
                    velocityX = 0;
                    velocityY = Tile.instance.gemSpeedP*0.04f;
                }
                else if (type == 12)
                {
                    velocityX = -(Tile.instance.gemSpeedP*0.04f);
                    velocityY = 0;
                }
                else if (type == 13)
                {
                    velocityX = Tile.instance.gemSpeedP*0.04f;
                    velocityY = 0;
                }
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 14: //short sparkle up
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*0.25f;
                growth = Tile.instance.gemSpeedP*0.13f;
                alpha = 1f;
                alphaRate = -0.0725f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 15: //woop expand
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*1.25f;
                growth = -(Tile.instance.gemSpeedP*0.035f);
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.02f;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                x = x+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.45f));
                y = y+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.45f));

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 16: //NORMAL FIRE
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*0.65f;
                growth = 0;
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.1f;
                timer = 12;
                hasTimer = true;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                x = x+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.25f));
                y = y+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.25f));

                velocityX = RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.08f);
                velocityY = -(RandomUtil.range(0,1f)*(Tile.instance.gemSpeedP*0.14f));
                spin = 0;
                gravity = Tile.instance.gemSpeedP*0.02f;
                rotationRate = 0;
                rotation = 0;

                break;
            case 17: //WATER FIRE
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*0.9f;
                growth = -(Tile.instance.gemSpeedP*0.035f);
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.125f;
                timer = 12;
                hasTimer = true;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                x = x+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.25f));
                y = y+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.25f));

                velocityX = RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.075f);
                velocityY = -(RandomUtil.range(0,1f)*(Tile.instance.gemSpeedP*0.17f));
                spin = 0;
                gravity = Tile.instance.gemSpeedP*0.02f;
                rotationRate = 0;
                rotation = 0;

                break;
            case 18: //particle debris
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*0.75f;
                growth = 0;
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.125f;
                timer = 10;
                hasTimer = true;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.1f);
                velocityY = -(RandomUtil.range(0,1f)*(Tile.instance.gemSpeedP*0.14f));
                spin = 0;
                gravity = Tile.instance.gemSpeedP*0.0125f;
                rotationRate = 0;
                rotation = 0;

                break;
            case 19: //confetti
                sprite.kind = 1;

                // Start size is gemSpeedP times a RandomUtil.range factor, so confetti pieces
                // differ in size.
                scale = Tile.instance.gemSpeedP*RandomUtil.range(0.8f,1.25f);
                growth = Tile.instance.gemSpeedP*0.015f;
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.125f;
                timer = 12;
                hasTimer = true;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.1f);
                velocityY = -(RandomUtil.range(0,1f)*(Tile.instance.gemSpeedP*0.14f));
                spin = 0;
                gravity = Tile.instance.gemSpeedP*0.02f;
                rotationRate = 0;
                rotation = 0;

                break;
            case 20: //bubling
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*0.65f;
                growth = 0;
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.12f;
                timer = 12;
                hasTimer = true;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.07f);
                velocityY = -(RandomUtil.range(0.05f,1f)*(Tile.instance.gemSpeedP*0.16f));
                spin = 0;
                gravity = Tile.instance.gemSpeedP*0.02f;
                rotationRate = 0;
                rotation = 0;

                break;
            case 21: //sparkle bigger explode
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*0.8f;
                growth = -(Tile.instance.gemSpeedP*0.035f);
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.025f;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                x = x+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.45f));
                y = y+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*0.45f));

                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            // Grows throughout; at unit 1, after the 6-step delay, alpha at -0.045 per step goes
            // below zero on the 23rd fade step, releasing it on step 29.
            case 22: //sporkle 0
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*2f;
                growth = Tile.instance.gemSpeedP*0.25f;
                alpha = 1f;
                alphaRate = -0.045f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                timer = 6;
                hasTimer = true;
                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 23: //sparkle bigger explode
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*8f;
                growth = -(Tile.instance.gemSpeedP*0.25f);
                alpha = 1f;
                alphaRate = -0.045f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                timer = 2;
                hasTimer = true;
                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 24: //night
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*1.8f;
                growth = -(Tile.instance.gemSpeedP*0.05f*RandomUtil.range(0.6f,1.25f));
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.02f;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                x = x+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*3.5f));
                y = y+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*3.5f));

                // Random delay, so particles from the same burst start fading on different steps.
                timer = RandomUtil.range(1f,7f);
                hasTimer = true;
                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 25: //beeping night
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*1.25f;
                growth = -(Tile.instance.gemSpeedP*0.05f*RandomUtil.range(0.6f,1.25f));
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.02f;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                x = x+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*3.5f));
                y = y+(RandomUtil.range(-1f,1f)*(Tile.instance.gemSpeedP*3.5f));

                timer = 1;
                hasTimer = true;
                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = Tile.instance.gemSpeedP*0.0035f;
                rotationRate = 0;
                rotation = 0;

                break;
            // Same values as 25 except that the spawn point is not jittered.
            case 26: //beeped muliplied night
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*1.25f;
                growth = -(Tile.instance.gemSpeedP*0.05f*RandomUtil.range(0.6f,1.25f));
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.02f;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                timer = 1;
                hasTimer = true;
                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = Tile.instance.gemSpeedP*0.0035f;
                rotationRate = 0;
                rotation = 0;

                break;
            case 27: //repel fire
                sprite.kind = 1;

                scale = Tile.instance.gemSpeedP*0.65f;
                growth = 0;
                alpha = 1f;
                alphaRate = 0;
                opacity = 1f;
                opacityRate = -0.12f;
                timer = 16;
                hasTimer = true;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                velocityX = 0;
                // Starts with positive velocityY and negative gravity, so velocityY shrinks by
                // 0.0025 gemSpeedP per step and turns negative after 9 steps at unit 1.
                velocityY = Tile.instance.gemSpeedP*0.022f;
                spin = 0;
                gravity = -(Tile.instance.gemSpeedP*0.0025f);
                rotationRate = 0;
                rotation = 0;

                break;
            case 28: //YELLOW SPARKLER
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*1f;
                growth = Tile.instance.gemSpeedP*0.125f;
                alpha = 1f;
                alphaRate = -0.08f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                timer = 1;
                hasTimer = true;
                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 29: //YELLOW SPARKLER EXPLODER
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*4f;
                growth = -(Tile.instance.gemSpeedP*0.25f);
                alpha = 1f;
                alphaRate = -0.075f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                timer = 1;
                hasTimer = true;
                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
            case 30: //YELLOW SPARKLER EXPLODER EXPLODER (BWAHAHAAA)
                sprite.kind = 2;

                scale = Tile.instance.gemSpeedP*3f;
                growth = -(Tile.instance.gemSpeedP*0.25f);
                alpha = 1f;
                alphaRate = -0.1f;
                opacity = 1f;
                opacityRate = 0;
                tintRed = 1f;
                tintGreen = 1f;
                tintBlue = 1f;

                timer = 1;
                hasTimer = true;
                velocityX = 0;
                velocityY = 0;
                spin = 0;
                gravity = 0;
                rotationRate = 0;
                rotation = 0;

                break;
        }

        // Anchor mode 3 keeps the position in offsetX/offsetY and applies it with setPosition,
        // ignoring z; other modes place the sprite with z and are moved through sprite.posX/posY
        // in updateAll.
        if (sprite.anchorMode!=3)
        {
            sprite.place(x, y, z);
            sprite.width = sprite.height = scale;
        }
        else
        {
            offsetX = x;
            offsetY = y;
            sprite.width = sprite.height = scale;
            sprite.setPosition(offsetX, offsetY);
        }

        // Starting color follows the same split updateAll keeps: tint times alpha in RGB, opacity
        // in the fourth channel.
        sprite.colors[0] = tintRed*alpha;
        sprite.colors[1] = tintGreen*alpha;
        sprite.colors[2] = tintBlue*alpha;
        sprite.colors[3] = opacity;
        sprite.rotationDeg = rotation;
    }

    /**
     * Advances every active particle by one step of size unit and releases those that finish. Each
     * release removes the particle from particles, so the loop steps x back to revisit the same
     * index, which now holds the next particle. Rates are linear in unit, so unit 2 covers the
     * change of two unit-1 steps, but the release checks run only once.
     */
    public static synchronized void updateAll(float unit)
    {
        // -1 means no culling this step. Example: 130 active with cullLimit 125 gives 5, and the
        // loop releases index 0 five times before any particle is updated.
        int cullCount = -1;
        if (cullLimit > -1 && particles.size() > cullLimit)
        {
            cullCount = particles.size() - cullLimit;
        }

        for(int x=0;x<particles.size();x++)
        {
            current = particles.get(x);

            //cull particles 1 by 1 until we're back under our limit
            if (cullLimit > -1 && x < cullCount)
            {
                current.release();
                current = null;
                x--;

                // The cull count is recomputed from the shrunken list, so culling stops exactly
                // when the size reaches cullLimit.
                if (particles.size() > cullLimit)
                    cullCount = particles.size() - cullLimit;
                else
                    cullCount = -1;

                continue;
            }

            ///////////////////////////////////////////////////////////////
            //grow
            if (current.growth != 0)
            {
                // Kill checks run before the sprite size is written, so a released particle's
                // sprite keeps its last size.
                current.scale += current.growth * unit;
                if (current.killWhenGrown)
                    if (current.scale > current.maxScale)
                    {
                        current.release();
                        current = null;
                        x--;
                        continue;
                    }
                // Only a shrinking particle is released at near-zero scale; a growing one is never
                // released by this check.
                if (current.growth < -0.0001f)
                    if (current.scale < 0.0001f)
                    {
                        current.release();
                        current = null;
                        x--;
                        continue;
                    }

                current.sprite.width = current.scale;
                current.sprite.height = current.scale;
            }

            ///////////////////////////////////////////////////////////////
            //fade
            if (current.hasTimer && current.timer > 0)
                current.timer -= unit;
            else
            {
                // Reached once hasTimer is false or timer is at or below 0; during the delay
                // growth and motion still run, only fading waits.
                if (current.alphaRate != 0)
                {
                    current.alpha += current.alphaRate * unit;
                    // Capped at 1 so a positive rate cannot brighten past the tint.
                    if (current.alpha > 1)
                        current.alpha = 1;
                    if (current.alphaRate < -0.0001f)
                    {
                        if (current.alpha < 0.0001f)
                        {
                            current.release();
                            current = null;
                            x--;
                            continue;
                        }
                    }

                    //tint
                    current.sprite.colors[0] = current.tintRed*current.alpha;
                    current.sprite.colors[1] = current.tintGreen*current.alpha;
                    current.sprite.colors[2] = current.tintBlue*current.alpha;
                }

                if (current.opacityRate != 0)
                {
                    // Clamped to 0..1 before it is written to the fourth color channel; a falling
                    // opacity is released once it is about zero.
                    current.opacity += current.opacityRate * unit;
                    if (current.opacity > 1)
                        current.opacity = 1;
                    if (current.opacity < 0)
                        current.opacity = 0;
                    if (current.opacityRate < -0.0001f)
                    {
                        if (current.opacity < 0.00001f)
                        {
                            current.release();
                            current = null;
                            x--;
                            continue;
                        }
                    }

                    //opacity
                    current.sprite.colors[3] = current.opacity;
                }
            }

            ///////////////////////////////////////////////////////////////
            //move (sprite or offset and draw)
            if (current.sprite.anchorMode!=3)
            {
                // Position changes by velocity times unit before gravity is added below, so each
                // step's gravity first affects movement on the next step.
                current.sprite.posX += current.velocityX * unit;
                current.sprite.posY += current.velocityY * unit;
                current.sprite.angle += current.spin * unit;
            }
            else
            {
                current.offsetX += current.velocityX * unit;
                current.offsetY += current.velocityY * unit;
                // Width and height are refreshed before setPosition and reused by the off-screen
                // test below.
                current.sprite.width = current.scale;
                current.sprite.height = current.scale;
                current.sprite.setPosition(current.offsetX, current.offsetY);

                // Released once the offset is more than one sprite size beyond any edge of the
                // Config.screenWidth by Config.screenHeight area; only anchor mode 3 has this
                // off-screen check.
                if (current.offsetX < -current.sprite.width || current.offsetX > Config.screenWidth + current.sprite.width ||
                    current.offsetY < -current.sprite.height || current.offsetY > Config.screenHeight + current.sprite.height)
                {
                    current.release();
                    current = null;
                    x--;
                    continue;
                }
            }

            // The kill tests below both use sprite.posY: killWhenFalling releases on negative
            // velocityY below floorY, killAboveLimit on positive velocityY above limitY.
            current.velocityY += current.gravity * unit;
            if (current.killWhenFalling && current.velocityY < 0 && current.sprite.posY < current.floorY)
            {
                current.release();
                current = null;
                x--;
                continue;
            }

            if (current.killAboveLimit && current.velocityY > 0 && current.sprite.posY > current.limitY)
            {
                current.release();
                current = null;
                x--;
                continue;
            }

            // Only sprites not in anchor mode 3 are drawn by this loop, at the RenderLayers origin
            // with the accumulated rotation; rotation is not advanced for mode 3 particles.
            if (current.sprite.anchorMode!=3)
            {
                current.rotation += current.rotationRate * unit;
                current.sprite.draw(RenderLayers.originX, RenderLayers.originY, RenderLayers.originZ, current.rotation);
            }
        }
    }

    /**
     * Builds a particle with a fresh sprite from RenderLayers and adds it to the active list
     * directly, without the maxActive check that spawn makes.
     */
    public Particle (int type, Texture texture, float x, float y, float z, int layer)
    {
        sprite = RenderLayers.create("",3,1,0);
        initialize(type, texture, x, y, z, layer);
        particles.add(this);
    }

    /**
     * Refuses when too many particles are active, otherwise reuses the oldest pooled particle or
     * builds a new one. Either way the particle ends up last in particles, which applyColor relies
     * on.
     */
    public static void spawn (int type, Texture texture, float x, float y, float z, int layer)
    {
        //kill excessive particles
        if (maxActive > -1 && particles.size() > maxActive)
            return;

        // The pool is used only when pooling is on and the pool is not empty.
        if (poolLimit == -1 || pool.size() == 0)
            new Particle(type, texture, x, y, z, layer);
        else
        {
            //bind
            current = pool.get(0);

            current.initialize(type, texture, x, y, z, layer);
            // Set after initialize, undoing the 0 written by release.
            current.sprite.active = 1;

            //add to active particle list and remove from pool
            particles.add(current);
            pool.remove(0);
        }
    }

    /**
     * Takes this particle out of the active list; updateAll relies on the list shrinking by one to
     * step its index back. A pooled particle keeps its sprite with active set to 0; otherwise the
     * sprite goes back to RenderLayers.
     */
    public final void release()
    {
        // Example with poolLimit 100: a pool of 100 still accepts the particle and reaches 101; at
        // 101 the sprite is recycled instead.
        if (poolLimit == -1 || pool.size() > poolLimit) //get rid of overflow in pool
            RenderLayers.recycle(sprite);
        else //if there's not too much in the pool, put the sprite in there
        {
            sprite.active = 0;
            pool.add(this);
        }
        // Removes this exact instance, since Particle does not override equals; it runs after the
        // pool decision whichever branch was taken.
        particles.remove(this);
    }
}
