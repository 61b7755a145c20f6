package unnamed;

/**
 * A text file kept as its bytes.
 */
public class TextResource extends ResourceObject {
	public TextResource() {
		this.setTag("RsText");
		this.type = ResourceObject.ResourceType.TEXT;
	}

	public byte[] getData() {
		return data;
	}
}
