/*
 * Checks Particle's spawning, pooling, per-frame update and culling through its public static
 * state. Particle, RenderLayers and Config keep that state across tests, so reset restores every
 * list and limit before each one. spawn returns the particle just added at the end of the list.
 * Most tests set fields by hand and run one updateAll(1f) to check a single rule against the
 * recorded draws.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticleTest
{
    static final float EPS = 1e-4f;
    Texture texture = new Texture();

    @Before
    public void reset()
    {
        Particle.particles.clear();
        Particle.pool.clear();
        Particle.current = null;
        // Restored each time so a test that lowers a limit cannot change the next test's result.
        Particle.maxActive = 150;
        Particle.cullLimit = 125;
        Particle.poolLimit = 100;
        RenderLayers.drawn.clear();
        RenderLayers.recycled.clear();
        RenderLayers.originX = RenderLayers.originY = RenderLayers.originZ = 0;
        // The worked sizes below rest on a gem size of 10 and a 100 by 200 screen.
        Tile.instance.gemSpeedP = 10;
        Config.screenWidth = 100;
        Config.screenHeight = 200;
    }

    Particle spawn(int type, float x, float y)
    {
        Particle.spawn(type, texture, x, y, 0, 3);
        return Particle.particles.get(Particle.particles.size()-1);
    }

    @Test
    public void spawnSetsUpANewParticleThenReusesAPooledOneAndIgnoresSpawnsPastMaxActive()
    {
        Particle.spawn(0, texture, 5, 6, 7, 4);
        Particle sparkle = Particle.particles.get(0);
        Gauge sprite = sparkle.sprite;
        assertEquals(4, sprite.layer);
        assertSame(texture, sprite.textures[0]);
        // load returns the handle already given to a name, so this matches the one spawn got for
        // default2D.
        assertEquals(ShaderManager.load("default2D"), sprite.shader);
        assertEquals(2, sprite.kind);
        assertEquals(5, sprite.posX, EPS);
        assertEquals(6, sprite.posY, EPS);
        assertEquals(7, sprite.posZ, EPS);
        // A fresh sparkle is 2.5 wide at gem size 10.
        assertEquals(2.5f, sprite.width, EPS);
        assertTrue(Arrays.equals(new float[] {1, 1, 1, 1}, sprite.colors));

        // Releasing the sparkle pools it, so the next spawn reuses the same particle and sprite
        // even for another type, re-marks the sprite active and resizes it to 50 for explode.
        sparkle.release();
        Particle.spawn(7, texture, 1, 2, 0, 3);
        assertSame(sparkle, Particle.particles.get(0));
        assertSame(sprite, sparkle.sprite);
        assertEquals(1, sprite.active);
        assertTrue(Particle.pool.isEmpty());
        assertEquals(50f, sprite.width, EPS);

        // Spawning is accepted while the count is at most maxActive: with 1 active, 1 ≤ 1 adds a
        // second, then 2 > 1 ignores the third.
        Particle.maxActive = 1;
        Particle.spawn(0, texture, 0, 0, 0, 3);
        Particle.spawn(0, texture, 0, 0, 0, 3);
        assertEquals(2, Particle.particles.size());
    }

    @Test
    public void aTypeOutsideTheRangeSetsNoMotionOrColour()
    {
        // An unknown type leaves scale and colours at zero on a new particle.
        Particle fresh = spawn(31, 0, 0);
        assertEquals(0, fresh.scale, 0);
        assertTrue(Arrays.equals(new float[] {0, 0, 0, 0}, fresh.sprite.colors));

        Particle confetti = spawn(19, 0, 0);
        float velocityX = confetti.velocityX, growth = confetti.growth;
        confetti.release();
        // A reused particle keeps the previous confetti's velocity and growth, because type -1
        // sets none of them.
        Particle reused = spawn(-1, 0, 0);
        assertSame(confetti, reused);
        assertEquals(velocityX, reused.velocityX, 0);
        assertEquals(growth, reused.growth, 0);
    }

    @Test
    public void applyColorTintsTheLastSpawnedParticle()
    {
        // With nothing spawned there is no last particle to tint.
        assertThrows(IndexOutOfBoundsException.class, () -> Particle.applyColor(0xFF8000, 2f, 0.5f));

        spawn(0, 0, 0);
        Particle last = spawn(0, 0, 0);
        Particle.applyColor(0xFF8000, 2f, 0.5f);
        assertSame(last, Particle.current);
        assertEquals(1f, last.sprite.colors[0], EPS);
        assertEquals(1f, last.sprite.colors[1], EPS);
        assertEquals(0.502f, last.sprite.colors[2], 0.001f);
        assertEquals(0.502f, last.tintBlue, 0.001f);
        // Only the last spawned particle changes; the first keeps its full blue.
        assertEquals(1f, Particle.particles.get(0).sprite.colors[2], EPS);
    }

    @Test
    public void aFrameGrowsFadesMovesAndDrawsFromTheOrigin()
    {
        RenderLayers.originX = 100;
        RenderLayers.originY = 200;
        Particle sparkle = spawn(0, 5, 6);
        sparkle.velocityX = 3;
        sparkle.velocityY = -2;

        // One step grows scale from 2.5 to 3.75 and fades alpha from 1 to 0.915. It moves the
        // sprite from (5, 6) to (8, 4), which the origin turns into (108, 204). The fade shows in
        // red while the alpha channel stays 1.
        Particle.updateAll(1f);

        assertEquals(3.75f, sparkle.scale, EPS);
        assertEquals(0.915f, sparkle.alpha, EPS);
        assertEquals(1, RenderLayers.drawn.size());
        RenderLayers.Draw draw = RenderLayers.drawn.get(0);
        assertSame(sparkle.sprite, draw.sprite);
        assertEquals(108f, draw.x, EPS);
        assertEquals(204f, draw.y, EPS);
        assertEquals(3.75f, draw.width, EPS);
        assertEquals(0.915f, draw.colors[0], EPS);
        assertEquals(1f, draw.colors[3], EPS);
    }

    @Test
    public void releasePoolsUpToPoolLimitThenHandsTheSpriteBack()
    {
        // Pooling is accepted while the pool size is at most poolLimit: size 0 ≤ 0 pools first,
        // then 1 > 0 sends second's sprite to RenderLayers instead.
        Particle.poolLimit = 0;
        Particle first = spawn(0, 0, 0);
        Particle second = spawn(0, 0, 0);

        first.release();
        assertEquals(Arrays.asList(first), Particle.pool);
        assertEquals(0, first.sprite.active);

        second.release();
        assertEquals(Arrays.asList(first), Particle.pool);
        assertEquals(Arrays.asList(second.sprite), RenderLayers.recycled);
        assertTrue(Particle.particles.isEmpty());

        // With poolLimit below zero, spawn builds a new particle rather than taking first, and
        // RenderLayers hands it second's recycled sprite.
        Particle.poolLimit = -1;
        Particle third = spawn(0, 0, 0);
        assertNotSame(first, third);
        assertSame(second.sprite, third.sprite);
    }

    @Test
    public void updateAllCullsTheOldestPastCullLimit()
    {
        Particle.cullLimit = 2;
        Particle a = spawn(0, 0, 0), b = spawn(0, 0, 0), c = spawn(0, 0, 0), d = spawn(0, 0, 0);

        // Four particles over a cullLimit of 2 release the two oldest, in spawn order, before
        // drawing, so only two draws are recorded.
        Particle.updateAll(1f);

        assertEquals(Arrays.asList(c, d), Particle.particles);
        assertEquals(Arrays.asList(a, b), Particle.pool);
        assertEquals(2, RenderLayers.drawn.size());
    }

    @Test
    public void theTimerHoldsTheFadeUntilItRunsOut()
    {
        Particle sporkle = spawn(22, 0, 0);
        sporkle.timer = 1;

        // The first step only counts the timer down to 0 and holds alpha at 1. The fade of 0.045
        // starts on the next step.
        Particle.updateAll(1f);
        assertEquals(0, sporkle.timer, EPS);
        assertEquals(1f, sporkle.alpha, EPS);

        Particle.updateAll(1f);
        assertEquals(0.955f, sporkle.alpha, EPS);
    }

    @Test
    public void shrinkingAndFadingParticlesAreReleased()
    {
        Particle explode = spawn(7, 0, 0);
        explode.scale = 0.001f;
        Particle sparkle = spawn(0, 0, 0);
        sparkle.alpha = 0.05f;
        Particle debris = spawn(18, 0, 0);
        debris.timer = 0;
        debris.opacity = 0.1f;
        Particle kept = spawn(18, 0, 0);

        // The tiny explode, the sparkle fading past zero and the debris at low opacity are all
        // released in list order. The untouched debris stays.
        Particle.updateAll(1f);

        assertEquals(Arrays.asList(kept), Particle.particles);
        assertEquals(Arrays.asList(explode, sparkle, debris), Particle.pool);
    }

    @Test
    public void gravityActsAfterTheMove()
    {
        Particle fire = spawn(27, 0, 50);

        // The move uses the velocity from before gravity: 50 + 0.22 gives 50.22, then gravity
        // takes 0.025 off to leave 0.195.
        Particle.updateAll(1f);

        assertEquals(50.22f, fire.sprite.posY, EPS);
        assertEquals(0.195f, fire.velocityY, EPS);
    }

    @Test
    public void killFlagsReleaseOnMaxScaleFloorYAndLimitY()
    {
        Particle grown = spawn(0, 0, 0);
        grown.killWhenGrown = true;
        grown.maxScale = 3f;
        Particle growing = spawn(0, 0, 0);
        growing.killWhenGrown = true;
        growing.maxScale = 4f;

        Particle fallen = spawn(0, 0, 10);
        fallen.killWhenFalling = true;
        fallen.floorY = 12;
        fallen.velocityY = -1;
        Particle rising = spawn(0, 0, 10);
        rising.killWhenFalling = true;
        rising.floorY = 12;
        rising.velocityY = 1;

        Particle above = spawn(0, 0, 10);
        above.killAboveLimit = true;
        above.limitY = 8;
        above.velocityY = 1;
        Particle below = spawn(0, 0, 10);
        below.killAboveLimit = true;
        below.limitY = 12;
        below.velocityY = 1;

        // After one step every scale is 3.75, so maxScale 3 releases and 4 keeps. fallen moves
        // down under floorY 12 and is released, while rising, also under 12 but moving up, stays.
        // Moving up from 10 passes limitY 8 but not 12.
        Particle.updateAll(1f);

        assertEquals(Arrays.asList(growing, rising, below), Particle.particles);
    }

    @Test
    public void aScreenAnchoredParticleMovesOnScreenAndIsReleasedPastTheEdge()
    {
        Particle inside = spawn(0, 0, 0);
        inside.sprite.anchorMode = 3;
        inside.offsetX = 50;
        inside.offsetY = 60;
        inside.velocityX = 5;
        Particle outside = spawn(0, 0, 0);
        outside.sprite.anchorMode = 3;
        outside.offsetX = 100;
        outside.velocityX = 5;

        // A screen-anchored particle moves its screen position from its offset: 50 + 5 = 55 stays
        // inside the width of 100, while 100 + 5 = 105 lies past it and is released.
        Particle.updateAll(1f);

        assertEquals(Arrays.asList(inside), Particle.particles);
        assertEquals(55f, inside.sprite.screenX, EPS);
        assertEquals(60f, inside.sprite.screenY, EPS);
        assertEquals(3.75f, inside.sprite.width, EPS);
        // Screen-anchored particles are resized but add nothing to the recorded draws.
        assertTrue(RenderLayers.drawn.isEmpty());
    }
}
