package unnamed;

/**
 * Link of the effect-script table chain between the IntTable classes and the code templates; it adds
 * the two-operand pack that TileDescriptors' rows use.
 */
public class ExtraConstantTables extends IntTableH {
    public static int pack(int x, int y) {
        return pack2(x, y);
    }
}
