/*
 * Loads SSA animation assets into Ssad, checking the placeholder layouts and the header checks.
 * The load helper overwrites one little-endian int in the common OK button's data at a given byte
 * offset and reports whether Ssad still accepts the file, so each case changes a single field of a
 * file that otherwise loads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SSA layouts the start and title scenes queue, read by Ssad as ResourceManager hands them over. */
@RunWith(RobolectricTestRunner.class)
public class SsadTest {

	private static byte[] asset(String path) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Data/Raw/TripleTriad/Animations/" + path)) {
			return StreamUtil.readBytes(in);
		}
	}

	@Test
	public void placeholderLayoutsLoadWithTheirPart() throws Exception {
		for (String path : new String[] { "ssa/common/lyt_window_common_infomation.ssa", "ssa/title/lyt_scene_title_header_v.ssa" }) {
			byte[] data = asset(path);
			Ssad ssad = new Ssad();
			assertTrue(path, ssad.load(data, data.length));
			assertEquals(Ssad.PartType.ROOT, ssad.getParts()[0].partType);
			// The root part's name is the file name without its directory and its four-character
			// ".ssa" extension, for example lyt_scene_title_header_v.
			assertEquals(path.substring(path.lastIndexOf('/') + 1, path.length() - 4), ssad.getParts()[0].name);
			assertEquals(16, (int) ssad.getParts()[0].bounds.right);
		}
	}

	/** Header fields after the magic: version, end time, frames, time base, parts, tick, denominator. */
	private static boolean load(int offset, int value) throws Exception {
		byte[] data = asset("ssa/common/common_button_ok.ssa");
		ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putInt(offset, value);
		return new Ssad().load(data, data.length);
	}

	@Test
	public void headerOutsideTheFormatIsRefused() throws Exception {
		assertFalse("magic", load(0, 0x44415353 + 1));
		assertFalse("old version", load(4, 0x00040001));
		assertFalse("newer major version", load(4, 0x00050000));
		assertFalse("frame count", load(12, 9999));
		// A file that declares no parts is refused, so an accepted file has at least the root part
		// read above.
		assertFalse("part count", load(20, 0));
		assertFalse("tick", load(24, 1001));
		assertFalse("denominator", load(28, 65537));
		assertFalse("chunk size not a multiple of 4", load(36, 5));
		// 9998 frames are accepted where 9999 are refused, which puts the frame-count limit
		// between the two.
		assertTrue("frame count below the limit", load(12, 9998));
	}
}
