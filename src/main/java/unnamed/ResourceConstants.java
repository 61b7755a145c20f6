/*
 * Exposes ShapeData.layoutData to implementing classes through the resourceBytes constant.
 */
package unnamed;

public interface ResourceConstants {

	byte[] resourceBytes = ShapeData.layoutData;

}
