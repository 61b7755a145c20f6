package unnamed;

import java.util.ArrayList;

/**
 * Keeps one GL texture binding per loaded picture. load and register only queue a binding; flush
 * creates or refreshes the queued textures (on the thread that owns the GL context). A 1 MiB
 * scratch buffer, made by allocate, is shared by the pixel conversions.
 */
public class TextureCache {
	private static TextureCache instance;
	private final ArrayList<ParticleBinding> bindings = new ArrayList<ParticleBinding>();
	private final ArrayList<ParticleBinding> pending = new ArrayList<ParticleBinding>();
	private byte[] scratch;

	public static void init() {
		instance = new TextureCache();
	}

	public static TextureCache getInstance() {
		return instance;
	}

	public void allocate(int size) {
		scratch = new byte[size];
	}

	public byte[] getScratchBuffer() {
		return scratch;
	}

	/**
	 * Returns the binding of the picture, made on first use, and queues its upload.
	 */
	public ParticleBinding load(GlTexture picture) {
		ParticleBinding binding = new PngTexture(picture);
		for (ParticleBinding b : bindings) {
			if (b.isSame(binding)) {
				queue(b);
				return b;
			}
		}
		bindings.add(binding);
		queue(binding);
		return binding;
	}

	/**
	 * A picture whose palette changed: its binding is queued to upload again.
	 */
	public ParticleBinding register(MeshBuffer picture) {
		ParticleBinding binding = picture.getTexture();
		if (binding == null)
			return load(picture);
		queue(binding);
		return binding;
	}

	private void queue(ParticleBinding binding) {
		if (!pending.contains(binding))
			pending.add(binding);
	}

	public void release(ParticleBinding binding) {
		pending.remove(binding);
		bindings.remove(binding);
		binding.deleteTexture();
	}

	/**
	 * Creates the textures of new bindings and re-uploads the changed ones.
	 */
	public void flush() {
		for (ParticleBinding binding : pending) {
			if (binding.getFlagsA() == 0)
				binding.isLoaded();
			else
				binding.isReady();
		}
		pending.clear();
	}
}
