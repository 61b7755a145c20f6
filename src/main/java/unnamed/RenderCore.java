package unnamed;

/**
 * The engine's render core (Engine.getCore): the frame mark, the texture upload queue and the
 * texture holders. Switching batching off uploads what was queued during the batch.
 */
public class RenderCore {
	private final TextureRefs textures = new TextureRefs();

	public TextureRefs getTextures() {
		return textures;
	}

	public void beginFrame() {
		GlRenderer.beginFrame();
	}

	public void setBatching(boolean batching) {
		if (!batching)
			flush();
	}

	public void flush() {
		TextureCache.getInstance().flush();
	}
}
