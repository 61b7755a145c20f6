package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The title's New Game choice as InputLoop hands it on (ModeRunner.runMode(0)) on the game
 * thread: four jobs and names chosen by touch land in the party of the game state. The new game's
 * packs are downloaded resources (files/res/): placeholders made here in the archive format.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class NewGameJobTest extends GameThreadTest {
  private volatile int result = -1;

  static byte[] png() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int[] c = new int[16 * 16];
    Arrays.fill(c, 0xFFFFFFFF);
    Bitmap.createBitmap(c, 16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  /** A 16x16 indexed-colour PNG (the name fonts are paletted): white on a clear palette entry. */
  static byte[] palettedPng() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
    byte[] rows = new byte[16 * 17];
    for (int i = 0; i < rows.length; i++)
      rows[i] = (byte) (i % 17 == 0 ? 0 : 1);
    java.util.zip.Deflater z = new java.util.zip.Deflater();
    z.setInput(rows);
    z.finish();
    byte[] idat = new byte[512];
    idat = Arrays.copyOf(idat, z.deflate(idat));
    chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[] { 8, 3, 0, 0, 0 }).array());
    chunk(out, "PLTE", new byte[] { 0, 0, 0, (byte) 255, (byte) 255, (byte) 255 });
    chunk(out, "IDAT", idat);
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
    crc.update(type.getBytes());
    crc.update(data);
    out.write(ByteBuffer.allocate(4).putInt(data.length).array());
    out.write(type.getBytes());
    out.write(data);
    out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
  }

  /** A message table of one language and 256 messages; message no gets text. */
  static byte[] msg(int no, String text) {
    byte[] chars = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    ByteBuffer b = ByteBuffer.allocate(16 + 256 * 4 + chars.length).order(ByteOrder.LITTLE_ENDIAN);
    b.putInt(8, 1 | 256 << 8).putInt(12, b.capacity());
    for (int i = 0; i < 256; i++)
      b.putInt(16 + i * 4, 16 + 256 * 4 + (i > no ? chars.length : 0));
    b.position(16 + 256 * 4);
    b.put(chars);
    return b.array();
  }

  /** An entry of a shipped pack (src/main/assets): the test packs' fonts take the shipped fonts' glyphs. */
  static byte[] shipped(String pack, String entry) throws Exception {
    byte[] p = java.nio.file.Files.readAllBytes(new File("src/main/assets", pack).toPath());
    ByteBuffer b = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
    for (int i = 0; i < b.getInt(8); i++)
      if (new String(p, 24 + i * 36, 22).trim().equalsIgnoreCase(entry))
        return Arrays.copyOfRange(p, b.getInt(48 + i * 36) + 8, b.getInt(48 + i * 36) + 8 + b.getInt(52 + i * 36));
    throw new IllegalArgumentException(entry);
  }

  /** A message table whose every message is a placeholder text: the first ones given, the others the label and number. */
  static byte[] texts(String label, String... first) {
    String[] all = new String[256];
    for (int i = 0; i < 256; i++)
      all[i] = i < first.length ? first[i] : label + " " + i;
    return BattleMessageTest.messages(all);
  }

  /** An object table: 128 shapes, each one 16x16 block at the object's place (of the picture's top left). */
  static byte[] oti() {
    ByteBuffer b = ByteBuffer.allocate(4 + 128 * 4 + 28).order(ByteOrder.LITTLE_ENDIAN).putInt(128);
    for (int i = 0; i < 128; i++)
      b.putInt(4 + 128 * 4);
    for (int v : new int[] { 1, 0, 0, 16, 16, 0, 0, 0, 0, 0, 16, 16 }) // one part; box x, y, w, h, src; the part
      b.putShort((short) v);
    return b.array();
  }

  /**
   * Sprite frames and animations (.aob, halfword offsets): 32 frames of one 8x8 part (tile = frame number),
   * animation i shows frame i and holds.
   */
  static byte[] aob() {
    ByteBuffer b = ByteBuffer.allocate(716).order(ByteOrder.LITTLE_ENDIAN);
    b.putShort(4, (short) 32).putShort(6, (short) 32).putShort(8, (short) 6).putShort(10, (short) 38);
    for (int i = 0; i < 32; i++) {
      b.putShort(12 + i * 2, (short) (70 + i * 4)).putShort(76 + i * 2, (short) (198 + i * 5));
      b.put(140 + i * 8, (byte) 1).putShort(146 + i * 8, (short) i); // frame: part count, attributes 0-2
      b.putShort(400 + i * 10, (short) 1).putShort(402 + i * 10, (short) i); // animation: count, (frame, time 0)
    }
    return b.array();
  }

  private static int hash(String name) {
    int sum = 0;
    for (byte c : name.toUpperCase().getBytes())
      sum += c & 0xFF;
    return sum;
  }

  /** Index entries (36 bytes: name, name hash, offset, length, length) sorted by hash. */
  private static byte[] entries(Map<String, Integer> sizes, Map<String, Integer> offsets) {
    List<String> names = new ArrayList<>(sizes.keySet());
    names.sort((a, b) -> hash(a) - hash(b));
    ByteBuffer b = ByteBuffer.allocate(names.size() * 36).order(ByteOrder.LITTLE_ENDIAN);
    for (String n : names) {
      byte[] name = n.toUpperCase().getBytes();
      int at = b.position();
      b.put(name, 0, Math.min(22, name.length));
      b.position(at + 22);
      b.putShort((short) hash(n)).putInt(offsets.get(n)).putInt(sizes.get(n)).putInt(sizes.get(n));
    }
    return b.array();
  }

  static byte[] pack(Object... files) throws Exception {
    Map<String, Integer> sizes = new LinkedHashMap<>(), offsets = new LinkedHashMap<>();
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    int start = 16 + files.length / 2 * 36;
    for (int i = 0; i < files.length; i += 2) {
      offsets.put((String) files[i], start + data.size());
      sizes.put((String) files[i], ((byte[]) files[i + 1]).length);
      data.write((byte[]) files[i + 1]);
      data.write(new byte[-data.size() & 3]); // files start on 4-byte boundaries
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[8]);
    out.write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(files.length / 2).array());
    out.write(entries(sizes, offsets));
    data.writeTo(out);
    return out.toByteArray();
  }

  /** The new game's packs and the ones the engine opens at start. */
  static Map<String, byte[]> resources() throws Exception {
    // The scene's texts in the small font: its rows and bars are narrower than the title's glyphs.
    byte[] png = png(), fif = shipped("fm_extern12US.pck", "fm_extern12US.fif"), glyphs = shipped("fm_extern12US.pck", "fm_extern12US.png");
    Map<String, byte[]> packs = startPacks();
    packs.put("fm_newgameUS.pck", pack("new_game.msg", texts("New game"), "job_name.msg", texts("Job"), "job_exp.msg",
        texts("About job"), "fm_newgameUS.fif", fif, "fm_newgameUS.png", glyphs));
    // Message 60 is the name board: rows of five letters, a blank, five letters and a row end.
    StringBuilder board = new StringBuilder();
    for (int row = 0; row < 10; row++)
      board.append("ABCDE FGHIJ\n");
    byte[] names = msg(60, board.toString());
    packs.put("fm_name_sel.pck", pack("name_select.msg", names, "fm_name_sel.fif", shipped("fm_name_sel.pck", "fm_name_sel.fif"),
        "fm_name_sel.png", shipped("fm_name_sel.pck", "fm_name_sel.png")));
    packs.put("fm_name_large.pck", pack("name_select.msg", names, "fm_name_large.fif", shipped("fm_name_large.pck", "fm_name_large.fif"),
        "fm_name_large.png", shipped("fm_name_large.pck", "fm_name_large.png")));
    packs.put("fm_check_lngUS.pck", pack("chk_rom_lg.msg", texts("Check"), "fm_check_lngUS.fif", fif, "fm_check_lngUS.png", glyphs));
    List<Object> jobs = new ArrayList<>(List.of("Job.oti", oti(), "Job.aob", aob()));
    for (int i = 0; i < 6; i++)
      jobs.addAll(List.of("JOB0" + i + ".png", png, "JOB0" + i + "_s.png", png));
    packs.put("m_Job_Normal.pck", pack(jobs.toArray()));
    return packs;
  }

  /** The packs the engine opens at start: buttons, icons and windows, event data, item fonts. */
  static Map<String, byte[]> startPacks() throws Exception {
    byte[] png = png();
    Map<String, byte[]> packs = new LinkedHashMap<>();
    packs.put("icommon.pck", pack("window.png", png, "FO_SDW.png", png, "ButtonBase.png", png, "ButtonIcon.png", png));
    packs.put("mev_cmn.pck", pack("SERA.pck", FieldWalkTest.spritePack(pack(FieldWalkTest.leader())))); // the field's leader
    for (String size : new String[] { "12", "18" }) {
      String name = "fm_extern" + size + "US";
      List<Object> font = new ArrayList<>(List.of(name + ".fif", shipped(name + ".pck", name + ".fif"), name + ".png",
          shipped(name + ".pck", name + ".png")));
      for (String m : new String[] { "key_name", "item_name", "weapon_name", "armor_name", "item_exp", "weapon_exp",
          "armor_exp", "magic_name", "magic_exp", "value" })
        font.addAll(List.of(m + ".msg", shipped(name + ".pck", m + ".msg")));
      packs.put("fm_extern" + size + "US.pck", pack(font.toArray()));
    }
    // The scenes' cursors and highlights use the button table's shapes (the new game's up to 57).
    packs.put("common.pck", pack("button.png", png, "button.oti", oti()));
    return packs;
  }

  /** Writes the packs into files/res/ and an index of them and the shipped packs. */
  static void writePacks(main game, Map<String, byte[]> packs) throws Exception {
    File res = new File(game.getFilesDir(), "res");
    res.mkdirs();
    Map<String, Integer> sizes = new LinkedHashMap<>(), offsets = new LinkedHashMap<>();
    try (InputStream in = game.getAssets().open("ff1psp.bin")) {
      byte[] index = in.readAllBytes();
      ByteBuffer b = ByteBuffer.wrap(index).order(ByteOrder.LITTLE_ENDIAN);
      for (int i = 0; i < b.getInt(0); i++) {
        String name = new String(index, 16 + i * 36, 22).trim();
        sizes.put(name, b.getInt(16 + i * 36 + 28));
        offsets.put(name, b.getInt(16 + i * 36 + 24));
      }
    }
    for (Map.Entry<String, byte[]> p : packs.entrySet()) {
      try (FileOutputStream out = new FileOutputStream(new File(res, p.getKey()))) {
        out.write(p.getValue());
      }
      sizes.put(p.getKey().toUpperCase(), p.getValue().length);
      offsets.put(p.getKey().toUpperCase(), 0);
    }
    try (FileOutputStream out = new FileOutputStream(new File(res, "ff1psp.bin"))) {
      out.write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(sizes.size()).array());
      out.write(entries(sizes, offsets));
    }
  }

  private static final int[] jobs = { 2, 3, 0, 5 };
  private static final String[] names = { "ABE", "FIG", "CH", "JDJA" };

  /** On the new game scene: the four jobs and names chosen by touch, then OK. */
  static void chooseParty(GameThreadTest t) {
    // The scene loads its packs a frame at a time, lays out its buttons and fades in; its own frames
    // (counted from then) read the taps.
    t.until(() -> Scene.getCurrent() instanceof NewGameScene
        && org.robolectric.util.ReflectionHelpers.<Integer>getField(Scene.getCurrent(), "frameCounter") > 0);
    // Board cells (ids 10000 + cell): the left half's first row is A to E, the right half's F to J.
    int[][] cells = { { 0, 1, 4 }, { 25, 28, 26 }, { 2, 27 }, { 29, 3, 29, 0 } };
    for (int slot = 0; slot < 4; slot++) {
      t.tapId(103 + slot);
      t.tapId(107 + jobs[slot]); // the first tap shows the job, the second takes it
      t.tapId(107 + jobs[slot]);
      t.tapId(3);
      t.tapId(99 + slot);
      for (int c : cells[slot])
        t.tap(c % 25 % 5 * 38 + 33 + (c >= 25 ? 210 : 0), c % 25 / 5 * 34 + 119);
      t.tapId(97);
    }
    // The slot grid draws the four names one after another (a flush before each): all four stand
    // after a frame's draw (read before the game thread, which runs on, flushes them again).
    TextRenderer[] texts = org.robolectric.util.ReflectionHelpers.getField(Scene.getCurrent(), "textRenderers");
    t.until(() -> {
      int shown = 0;
      for (ListNode2<BlockDecoder> n = texts[1].core.drawLists[0].first(); n != texts[1].core.drawLists[0].getSentinel(); n = n.getNext())
        shown++;
      return shown == 4;
    });
    t.tapId(98);
    t.tapId(113);
  }

  @Test
  public void fourMembersGetTheChosenJobsAndNames() throws Exception {
    // Frames draw the scene: the name board's text drawers leave the render queue when their lists
    // are flushed, so they fit GlRenderer's vertex pool.
    start(resources(), () -> result = ModeRunner.runMode(0));
    chooseParty(this);
    frames(100);
    EncoderState[] party = GameState4.getInstance().saveData.states;
    for (int i = 0; i < 4; i++)
      System.out.println("party member " + i + ": job " + party[i].mode + ", name " + Arrays.toString(party[i].counts));
    assertEquals(1, result);
    for (int i = 0; i < 4; i++) {
      assertEquals(jobs[i], party[i].mode);
      // The job's starting values: InputLoop hands the lead's maximum HP on to the opening.
      assertEquals(PresetTable.JOB_TEMPLATES[jobs[i]].a, CostEstimator.scaledMaxHeight(party[i]));
      int[] name = new int[7];
      Arrays.fill(name, 65535);
      for (int k = 0; k < names[i].length(); k++)
        name[k] = names[i].charAt(k);
      assertArrayEquals(name, party[i].counts);
    }
  }

  @Test
  public void afterANewGamesOpeningTheFieldFadesAsAfterContinue() throws Exception {
    Map<String, byte[]> packs = resources();
    packs.put("mev_00.pck", pack("map_00_asc.bin", FieldWalkTest.shorts(1, 1, 0), "map_00_att.bin", FieldWalkTest.shorts(0),
        "map_00.png", FieldWalkTest.blocks(FieldWalkTest.FLOOR)));
    game = Robolectric.buildActivity(main.class).setup().get();
    new File(game.getFilesDir(), "res_info.json").createNewFile(); // the resources are there
    start(packs, AgbBootstrap::runMain);
    until(() -> Scene.getCurrent() instanceof TitleScreen && ((TitleScreen) Scene.getCurrent()).state == 4);
    TitleScreen title = (TitleScreen) Scene.getCurrent();
    for (int i = 0; i < 10 && title.state != 7; i++)
      tap(240, 100); // the prompt opens the menu: New Game only
    for (int i = 0; i < 10 && Scene.getCurrent() == title; i++)
      tap(240, 185); // New Game
    chooseParty(this);
    until(() -> Scene.getCurrent() instanceof OpeningScene);
    until(() -> Scene.getCurrent() instanceof FieldMapScene);
    assertEquals(8, fadeInFrames()); // the field's fade in, as after Continue (CampMenuTest)
  }
}
