package unnamed;

/**
 * A loaded resource. Its children are its owners; ResourceManager releases it once none is left.
 */
public class ResourceObject extends Node2 {
	public enum ResourceType {
		OBJECT,
		BINARY,
		PNG,
		SOUND,
		FONT,
		SHEET,
		TEXT,
		SSA,
	}

	protected ResourceType type = ResourceType.OBJECT;
	protected byte[] data;
	protected int dataSize;
	private FilePath resourceId = new FilePath();
	private FilePath name = new FilePath();
	private NodeList2 owners = new NodeList2();

	public ResourceType getType() {
		return type;
	}

	public FilePath getResourceId() {
		return resourceId;
	}

	public void setResourceId(FilePath resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Sets the resource's name, the file name without directory and extension.
	 */
	public void setListener(FilePath name) {
		this.name = name;
	}

	public FilePath getName() {
		return name;
	}

	public void addChild(Node2 owner) {
		owners.add(owner);
	}

	public boolean hasChild(Node2 owner) {
		return owners.contains(owner);
	}

	public void removeChild(Node2 owner) {
		owners.remove(owner);
	}

	public int childCount() {
		return owners.size();
	}

	public boolean load(byte[] bytes, int length) {
		data = bytes;
		dataSize = length;
		return true;
	}

	public void release() {
		clearData();
	}

	protected void clearData() {
		data = null;
		dataSize = 0;
	}
}
