package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** The save header's map number, which FieldScene reads as the field's stage, goes with the save. */
public class FieldHeaderTest {

    @Test
    public void mapNumberIsSavedAndCopied() throws Exception {
        GameState3 state = new GameState3();
        state.header.mode = 260;
        state.header.stats.pos.first = 2328;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        state.write(new DataOutputStream(bytes));
        GameState3 loaded = new GameState3();
        loaded.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(260, loaded.header.mode);
        assertEquals(2328, loaded.header.stats.pos.first);

        // A field pass hands the next map in FieldState.params; runField copies it into the header.
        FieldState next = new FieldState();
        next.params.mode = 124;
        loaded.header.copyFrom(next.params);
        assertEquals(124, loaded.header.mode);
    }
}
