/*
 * Plays entry 0 of a privately copied archive in up to 180 slots using Renderer3 sprites. The
 * constructor parses the copy with ArchiveReader and creates a Renderer3 for each archive block
 * that fits the sprites array. play binds a slot's particle to those sprites, sets its starting
 * frame, registers it under a texture id and marks the slot active. release unregisters the active
 * slots, resets every slot and releases the sprites, which getSprite also hands out.
 */
package unnamed;

public class SpriteEffectPlayer
{

	public SpriteEffectPlayer(StridedByteBuffer source, int size, int side_x, int side_y)
	{
		buffer = new StridedByteBuffer(new byte[size], 0);
		for(int x = 0; x < size; x++)
			buffer.setByte(x, source.getByte(x));
		motion.load(buffer, size);
		int cnt = motion.getBlockCount();
		for(int it = 0; it < MathUtils.lengthOf(sprites); it++)
			sprites[it] = it >= cnt ? null : new Renderer3(motion.getResource(it), motion.getEntryOffset(it), side_x, side_y, 3, 32819);
		for(int x = 0; x < MathUtils.lengthOf(effects); x++)
		{
			effects[x] = new ParticleSlot();
			effects[x].active = false;
		}

	}

	public void release()
	{
		for(int x = 0; x < MathUtils.lengthOf(effects); x++)
		{
			// Only active slots were registered, but every slot is reset, which leaves its
			// particle null.
			if(effects[x].active)
			{
				Engine.getInstance().getRenderer().removeUpdater(effects[x].particle.getUpdatables());
				Engine.getInstance().getRenderer().detachRenderer(effects[x].textureId, effects[x].particle.getListeners());
			}
			effects[x].reset();
		}

		for(int x = 0; x < MathUtils.lengthOf(sprites); x++)
			if(sprites[x] != null)
			{
				sprites[x].release();
				sprites[x] = null;
			}

		buffer = null;
	}

	public void stop(int index)
	{
		effects[index].particle.unfreeze();
	}

	public void setSpeed(int index, float value)
	{
		effects[index].particle.setTime(value);
	}

	public void setPosition(int index, float x, float y)
	{
		effects[index].particle.setOffset(x, y);
	}

	public void play(int index, int count, int textureId, int side_x, int side_y)
	{
		effects[index].textureId = textureId;
		effects[index].particle.load(motion.getEntryData(0), side_x, side_y);
		for(int x = 0; x < motion.getEntrySize(0); x++)
		{
			int it = motion.findEntryValue(0, x);
			effects[index].particle.setPicture(x, sprites[it], side_x, side_y );
		}
		// count is passed as the starting frame before the particle is shown and registered.
		effects[index].particle.setFrame(count);
		effects[index].particle.show();
		Engine.getInstance().getRenderer().addUpdater(effects[index].particle.getUpdatables());
		Engine.getInstance().getRenderer().attachRenderer(effects[index].textureId, effects[index].particle.getListeners());
		effects[index].particle.freeze();
		effects[index].active = true;
	}

	public void pause(int index)
	{
		effects[index].particle.freeze();
	}

	public void setScale(int index, float value)
	{
		effects[index].particle.setAlpha(value);
	}

	public Renderer3 getSprite(int index)
	{
		// Returns the shared sprite, or null for an index past the block count; release also
		// releases and nulls it.
		return sprites[index];
	}

	public void setAlpha(int index, float value)
	{
		effects[index].particle.setUniformScale(value);
	}

	private StridedByteBuffer buffer;
	private ArchiveReader motion = new ArchiveReader();
	private Renderer3 sprites[] = new Renderer3[5];
	private ParticleSlot effects[] = new ParticleSlot[180];
}
