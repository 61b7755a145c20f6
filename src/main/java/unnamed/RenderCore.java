package unnamed;

/**
 * The engine's render core (Engine.getCore): the frame mark, the texture upload queue and the
 * texture holders. What was queued during a batch is uploaded by the GL thread's next frame
 * (Engine.drawFrame), the only thread whose context is current.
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
	}
}
