package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Particles: a generator spawns from the shared pool at its rate up to its cap; each lives its lifetime. */
public class GbaParticleTest {

    /** A 0xe4-byte generator record: cap, rate per frame and lifetime in frames, no texture. */
    private static SpriteParams record(float cap, float rate, float lifetime) {
        StridedByteBuffer buf = new StridedByteBuffer(new byte[0xe4], 0);
        buf.setInt(0x04, Float.floatToIntBits(cap));
        buf.setInt(0x08, Float.floatToIntBits(rate));
        buf.setInt(0x4c, Float.floatToIntBits(lifetime));
        buf.setInt(0xcc, -1);
        return new SpriteParams(buf, 0);
    }

    @Test
    public void particlesComeFromThePoolAndGoBackWhenTheirLifeEnds() {
        ParticleSystem ps = ParticleSystem.getInstance();
        assertEquals(3, ps.initPool(16 + 252 * 3, true));
        ParticleGenerator gen = new ParticleGenerator();
        assertTrue(gen.init(record(2, 1, 3), 0, 0));
        gen.start();
        for (int frame = 0; frame < 4; frame++) gen.update(1.0F);
        // Two alive (the cap) and the pool's third still free.
        Particle spare = ps.acquireParticle();
        assertNotNull(spare);
        assertNull(ps.acquireParticle());
        ps.recycleParticle(spare);
        // A stop lets the living particles age out; the generator turns inactive with the last.
        gen.requestStop();
        gen.update(1.0F);
        assertTrue(gen.isActive());
        for (int frame = 0; frame < 3; frame++) gen.update(1.0F);
        assertFalse(gen.isActive());
        for (int i = 0; i < 3; i++) assertNotNull(ps.acquireParticle());
    }
}
