package unnamed;

/**
 * Exposes WidthTables' two width tables as interface constants to implementing classes.
 */
public interface ShortTableConstants
{
    short[][] shortTableConstants = WidthTables.glyphWidthTable;
    byte[] byteTableConstants = WidthTables.widthTable;
}
