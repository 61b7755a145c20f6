/*
 * Builds one particle effect from a private copy of a byte region and keeps it registered with the
 * engine renderer under id until release. The constructor parses the copy with EffArc, loads the
 * ParticleEmitter from entry 0, creates one texture per generator when the archive has entries,
 * and gives it an identity transform. It then registers the emitter's updatables and listeners;
 * release removes both, resets the emitter and drops the buffer. The remaining methods forward
 * straight to the emitter.
 */
package unnamed;

public class EffectInstance
{

	public EffectInstance(StridedByteBuffer source, int size, int side_x, int side_y, int id)
	{
		buffer = new StridedByteBuffer(new byte[size], 0);
		MemoryFill.copyView(source, this.buffer, size, 8);
		motion.load(buffer);
		effect.load(motion.findEntry(0), side_x, side_y);
		if(motion.getCount() > 0)
		{
			for(int x = 0; x < effect.getGeneratorCount(); x++)
			{
				int it = effect.getTextureId(x);
				GlTexture sprite = new GlTexture();
				// Generator x names the archive entry whose data and offset feed its texture; a
				// failed load is reported through Assert.check.
				if(!sprite.loadFromDataRegion(motion.getEntryData(it), motion.getEntryOffset(it), 0, side_x, side_y, 32819))
					Assert.check(false, "load failed EffParticle().LoadGim(" + x + "," + it + ")");
				effect.setTexture(x, sprite, side_x, side_y);
			}

		}
		Mat4 mat = new Mat4();
		MathUtil2.identity(mat);
		effect.setTransform(mat);
		this.id = id;
		Engine.getInstance().getRenderer().addUpdater(effect.getUpdatables());
		Engine.getInstance().getRenderer().attachRenderer(this.id, effect.getListeners());
	}

	public void release()
	{
		Engine.getInstance().getRenderer().removeUpdater(effect.getUpdatables());
		Engine.getInstance().getRenderer().detachRenderer(id, effect.getListeners());
		effect.reset();
		buffer =null;
	}

	public void setSpeed(float value)
	{
		effect.setScale(value);
	}

	public void setLooping(boolean value)
	{
		effect.setEnabled(value);
	}

	public void start()
	{
		effect.start();
	}

	public void setScale(float value)
	{
		effect.setTimeScale(value);
	}

	public void stop()
	{
		effect.stop();
	}

	public void pause()
	{
		effect.setEnabled(true);
	}

	public void resume()
	{
		effect.resume();
	}

	public boolean isFinished()
	{
		return !effect.isActive();
	}

	private EffArc motion = new EffArc();
	private ParticleEmitter effect = new ParticleEmitter();
	private int id;
	private StridedByteBuffer buffer;
}
