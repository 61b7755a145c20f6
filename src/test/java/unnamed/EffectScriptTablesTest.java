package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class EffectScriptTablesTest {
    /**
     * Read through the leaf BlockDefs, the script classes of the chain close every script with
     * "wait for all slots" (1, -1) and "end" (0), whatever their pack helpers put before.
     */
    @Test
    public void scriptsReadThroughTheLeafEndWithWaitAndEnd() throws Exception {
        List<String> bad = new ArrayList<>();
        int count = 0;
        for (Class<?> c = BlockDefs.class; c != Object.class; c = c.getSuperclass()) {
            if (c != TileDescriptors.class && c != BytecodeTemplates5.class && c != BytecodeTemplates3.class
                    && c != ShapeTables.class && c != BattleEffectScripts.class) continue;
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() != int[].class || !Modifier.isStatic(f.getModifiers())) continue;
                int[] t = (int[]) f.get(null);
                count++;
                int n = t.length;
                if (n < 3 || t[n - 3] != 1 || t[n - 2] != -1 || t[n - 1] != 0) bad.add(c.getSimpleName() + "." + f.getName());
            }
        }
        assertTrue(count > 170);
        assertEquals(new ArrayList<String>(), bad);
    }

    /**
     * A position operand packed in the tables (here the first record's packPosition(0, 36) and the
     * second's packPosition(-24, 56), packPair(3072, 128)) reads back as the effect player reads
     * it: x through lowByte/unpackX, y through highByte/unpackY, signs kept.
     */
    @Test
    public void packedOperandsReadBackAsTheEffectPlayerReadsThem() {
        int[] t = ByteCodeTemplate.primaryCodeTable;
        assertEquals(0, CodeTemplateBase.unpackX(t[20]));
        assertEquals(36, CodeTemplateBase.unpackY(t[20]));
        assertEquals(-24, CodeTemplateBase.lowByte(t[40]));
        assertEquals(56, CodeTemplateBase.highByte(t[40]));
        assertEquals(3072, CodeTemplateBase.lowByte(t[41]));
        assertEquals(128, CodeTemplateBase.highByte(t[41]));
    }
}
