package unnamed;

public class ImageSprite {
	/**
	 * File path for the sprite definition.
	 */
	public String fileName;

	/**
	 * Sprite coordinates.
	 */
	public Vec2F position;

	public ImageSprite() {
		position = new Vec2F();
	}

	/**
	 * The coordinates are copied into a new Vec2F.
	 */
	public ImageSprite(String fileName, float x, float y) {
		this.fileName = fileName;
		this.position = new Vec2F(x, y);
	}
}
