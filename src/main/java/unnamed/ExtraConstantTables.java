package unnamed;

/**
 * Link of the effect-script table chain between the draw tables and the code templates; it adds
 * the two-operand pack that TileDescriptors' rows use.
 */
public class ExtraConstantTables extends CodeTables {
    public static int pack(int x, int y) {
        return pack2(x, y);
    }
}
