package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * What reaches the screen, from the game's start by touches, read from the GL calls the game makes:
 * the textures it makes and fills, and the quads it draws (each with its bound texture and its box on
 * the 480x320 screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class JavaEngineScreenTest extends GameThreadTest {
  /** The threads that made or filled a texture. */
  final List<Thread> uploads = new CopyOnWriteArrayList<>();
  /**
   * The quads drawn since the last clear, in draw order: texture (0: drawn without one), left, top, width,
   * height on the 480x320 screen, alpha (0-255, the most of its vertices) and opaque (1: it hides what lies under it).
   */
  final List<int[]> quads = new CopyOnWriteArrayList<>();
  private int names, bound, matrixMode = 0x1700;
  private boolean textured, blend, colourArray;
  private Object[] vertices, colours;
  private float alpha = 1;
  private final int[] viewport = { 0, 0, 960, 640 };
  /** The textures given a pixel under full alpha (or pixels not read here). */
  private final java.util.Set<Integer> seeThrough = new java.util.HashSet<>();
  private final Map<Integer, java.util.ArrayDeque<float[]>> matrices = Map.of(0x1700, new java.util.ArrayDeque<>(List.of(identity())),
      0x1701, new java.util.ArrayDeque<>(List.of(identity())));

  {
    glDevice = (proxy, m, args) -> {
      java.util.ArrayDeque<float[]> stack = matrices.get(matrixMode);
      switch (m.getName()) {
      case "glGenTextures":
        for (int i = 0; i < (Integer) args[0]; i++)
          ((int[]) args[1])[(Integer) args[2] + i] = ++names;
        uploads.add(Thread.currentThread());
        break;
      case "glTexImage2D":
        seeThrough.remove(bound);
        // fall through
      case "glTexSubImage2D":
        uploads.add(Thread.currentThread());
        if (args[8] != null && !opaque((Integer) args[6], (Integer) args[7], (java.nio.Buffer) args[8]))
          seeThrough.add(bound);
        break;
      case "glCompressedTexImage2D":
        uploads.add(Thread.currentThread());
        seeThrough.add(bound);
        break;
      case "glBindTexture":
        bound = (Integer) args[1];
        break;
      case "glEnable":
      case "glDisable":
        if ((Integer) args[0] == 0x0DE1) // GL_TEXTURE_2D
          textured = m.getName().equals("glEnable");
        if ((Integer) args[0] == 0x0BE2) // GL_BLEND
          blend = m.getName().equals("glEnable");
        break;
      case "glEnableClientState":
      case "glDisableClientState":
        if ((Integer) args[0] == 0x8076) // GL_COLOR_ARRAY
          colourArray = m.getName().equals("glEnableClientState");
        break;
      case "glColor4f":
        alpha = (Float) args[3];
        break;
      case "glColor4x":
        alpha = (Integer) args[3] / 65536f;
        break;
      case "glColor4ub":
        alpha = ((Byte) args[3] & 255) / 255f;
        break;
      case "glVertexPointer": // GL reads from the buffer's position at the call
        vertices = new Object[] { args[0], args[1], args[2], ((ByteBuffer) args[3]).duplicate() };
        break;
      case "glColorPointer":
        colours = new Object[] { args[0], args[1], args[2], ((ByteBuffer) args[3]).duplicate() };
        break;
      case "glViewport":
        for (int i = 0; i < 4; i++)
          viewport[i] = (Integer) args[i];
        break;
      case "glMatrixMode":
        matrixMode = (Integer) args[0];
        break;
      case "glPushMatrix":
        if (stack != null)
          stack.push(stack.peek().clone());
        break;
      case "glPopMatrix":
        if (stack != null && stack.size() > 1)
          stack.pop();
        break;
      case "glLoadIdentity":
      case "glLoadMatrixf":
      case "glMultMatrixf":
      case "glTranslatef":
      case "glRotatef":
        if (stack != null)
          stack.push(times(m.getName().startsWith("glLoad") ? identity() : stack.pop(), matrix(m.getName(), args)));
        break;
      case "glDrawArrays":
        quads.add(box((Integer) args[2]));
        break;
      }
      return null;
    };
  }

  /** Whether pixels handed to GL in format/type have full alpha everywhere (RGB, 565, or RGBA bytes all 255). */
  private static boolean opaque(int format, int type, java.nio.Buffer pixels) {
    if (format == 0x1907 || type == 0x8363)
      return true;
    if (format != 0x1908 || type != 0x1401)
      return false;
    ByteBuffer b = ((ByteBuffer) pixels).duplicate();
    for (int i = b.position() + 3; i < b.limit(); i += 4)
      if (b.get(i) != -1)
        return false;
    return true;
  }

  private static float[] identity() {
    return new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
  }

  /** The matrix a call multiplies the current one by (column-major, as GL takes it). */
  private static float[] matrix(String call, Object[] args) {
    float[] r = identity();
    if (call.equals("glTranslatef")) {
      r[12] = (Float) args[0];
      r[13] = (Float) args[1];
      r[14] = (Float) args[2];
    } else if (call.equals("glRotatef")) { // about z, the only axis the game turns on
      double a = Math.toRadians((Float) args[0]) * Math.signum((Float) args[3]);
      r[0] = r[5] = (float) Math.cos(a);
      r[1] = (float) Math.sin(a);
      r[4] = -r[1];
    } else if (!call.equals("glLoadIdentity")) {
      if (args[0] instanceof float[])
        System.arraycopy((float[]) args[0], (Integer) args[1], r, 0, 16);
      else
        ((java.nio.FloatBuffer) args[0]).duplicate().get(r);
    }
    return r;
  }

  private static float[] times(float[] a, float[] b) {
    float[] r = new float[16];
    for (int c = 0; c < 4; c++)
      for (int row = 0; row < 4; row++)
        for (int k = 0; k < 4; k++)
          r[c * 4 + row] += a[k * 4 + row] * b[c * 4 + k];
    return r;
  }

  /** A component of an array GL reads: float, fixed 16.16, short or byte (colours' bytes as 0-1). */
  private static float component(ByteBuffer b, int type, int at, int i, boolean colour) {
    switch (type) {
    case 0x1406:
      return b.getFloat(at + 4 * i);
    case 0x140C:
      return b.getInt(at + 4 * i) / 65536f;
    case 0x1402:
      return b.getShort(at + 2 * i);
    default:
      return colour ? (b.get(at + i) & 255) / 255f : b.get(at + i);
    }
  }

  private static int width(int type) {
    return type == 0x1406 || type == 0x140C ? 4 : type == 0x1402 ? 2 : 1;
  }

  /**
   * The box on the 480x320 screen of the last count vertices handed to glVertexPointer (size, type, stride,
   * pointer), through the matrices and the viewport of the 960x640 view, with its alpha and whether it is opaque.
   */
  private int[] box(int count) {
    ByteBuffer b = ((ByteBuffer) vertices[3]).duplicate().order(ByteOrder.nativeOrder());
    int size = (Integer) vertices[0], type = (Integer) vertices[1], stride = (Integer) vertices[2], at = b.position();
    stride = stride == 0 ? size * width(type) : stride;
    float[] t = times(matrices.get(0x1701).peek(), matrices.get(0x1700).peek());
    float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE, most = 0, least = 1;
    for (int i = 0; i < count; i++) {
      float x = component(b, type, at + i * stride, 0, false), y = component(b, type, at + i * stride, 1, false);
      float z = size > 2 ? component(b, type, at + i * stride, 2, false) : 0, w = t[3] * x + t[7] * y + t[11] * z + t[15];
      float sx = (viewport[0] + ((t[0] * x + t[4] * y + t[8] * z + t[12]) / w + 1) / 2 * viewport[2]) / 2;
      float sy = (640 - viewport[1] - ((t[1] * x + t[5] * y + t[9] * z + t[13]) / w + 1) / 2 * viewport[3]) / 2;
      x0 = Math.min(x0, sx);
      y0 = Math.min(y0, sy);
      x1 = Math.max(x1, sx);
      y1 = Math.max(y1, sy);
      float a = alpha;
      if (colourArray) {
        ByteBuffer c = ((ByteBuffer) colours[3]).duplicate().order(ByteOrder.nativeOrder());
        int ct = (Integer) colours[1], cs = (Integer) colours[2] == 0 ? 4 * width(ct) : (Integer) colours[2];
        a = component(c, ct, c.position() + i * cs, 3, true);
      }
      most = Math.max(most, a);
      least = Math.min(least, a);
    }
    boolean opaque = !blend || least >= 1 && !(textured && seeThrough.contains(bound));
    return new int[] { textured ? bound : 0, Math.round(x0), Math.round(y0), Math.round(x1 - x0), Math.round(y1 - y0),
        Math.round(Math.min(1, most) * 255), opaque ? 1 : 0 };
  }

  /**
   * The quads of the next frame drawn with pictures' textures that are seen: alpha above 0, on the screen, and
   * not covered whole by a later opaque quad; {@link #quads} then holds that frame in draw order.
   */
  List<int[]> seen(GlTexture... pictures) {
    List<int[]> found = drawn(pictures);
    found.removeIf(q -> !seen(q));
    return found;
  }

  /** Whether a quad of the last frame is seen. */
  boolean seen(int[] q) {
    if (q[5] == 0 || q[1] >= 480 || q[2] >= 320 || q[1] + q[3] <= 0 || q[2] + q[4] <= 0)
      return false;
    for (int j = quads.indexOf(q) + 1; j < quads.size(); j++) {
      int[] c = quads.get(j);
      if (c[6] == 1 && c[1] <= q[1] && c[2] <= q[2] && c[1] + c[3] >= q[1] + q[3] && c[2] + c[4] >= q[2] + q[4])
        return false;
    }
    return true;
  }

  /** The quads of the next frame drawn with picture's texture and a size. */
  private List<int[]> drawn(GlTexture... pictures) {
    quads.clear();
    frames(1);
    List<int[]> found = new ArrayList<>();
    for (int[] q : quads)
      for (GlTexture p : pictures)
        if (p != null && p.getTexture() != null && q[0] == p.getTexture().getFlagsA() && q[0] != 0 && q[3] > 0 && q[4] > 0)
          found.add(q);
    return found;
  }

  /** Whether every quad lies whole on the 480x320 screen. */
  private static boolean onScreen(List<int[]> found) {
    return found.stream().allMatch(q -> q[1] >= 0 && q[2] >= 0 && q[1] + q[3] <= 480 && q[2] + q[4] <= 320);
  }

  /**
   * The texts seen in the next frame in the glyph quads of fonts and of the party's fonts: a font's quads on one line
   * (tops at most two units from its first quad's: a shadow's, a border's or a bold copy's) less than 12 units apart make
   * one text, its box left, top, right, bottom.
   */
  private List<int[]> texts(TextRenderer... fonts) {
    List<TextRenderer> all = new ArrayList<>(List.of(fonts));
    for (int i = 0; i < 2; i++)
      all.addAll(List.of(MusicPlayer.getInstance().getFont(i), MusicPlayer.getInstance().getPlayer(i)));
    List<int[]> glyphs = seen(all.stream().filter(f -> f.core != null).map(f -> f.core.primitiveBatch).toArray(GlTexture[]::new));
    glyphs.sort(java.util.Comparator.comparingInt(q -> q[1]));
    List<int[]> texts = new ArrayList<>();
    for (int[] q : glyphs) {
      int[] t = texts.stream().filter(b -> b[4] == q[0] && Math.abs(b[5] - q[2]) <= 2 && q[1] <= b[2] + 12).findFirst().orElse(null);
      if (t == null)
        texts.add(t = new int[] { q[1], q[2], q[1] + q[3], q[2] + q[4], q[0], q[2] });
      t[1] = Math.min(t[1], q[2]);
      t[2] = Math.max(t[2], q[1] + q[3]);
      t[3] = Math.max(t[3], q[2] + q[4]);
    }
    return texts;
  }

  /** Whether texts lie whole on the 480x320 screen, none over another (by more than a shadow's or a border's unit). */
  private static boolean apart(List<int[]> texts) {
    for (int[] a : texts)
      if (a[0] < 0 || a[1] < 0 || a[2] > 480 || a[3] > 320
          || texts.stream().anyMatch(b -> b != a && a[0] + 1 < b[2] && b[0] + 1 < a[2] && a[1] + 1 < b[3] && b[1] + 1 < a[3]))
        return false;
    return true;
  }

  /** A scene's windows and their text: its font's glyph quads, and the other quads of a window's size (windows, buttons). */
  private void windows(TextRenderer text, String scene) {
    int font = text.core.primitiveBatch.getTexture().getFlagsA();
    List<int[]> glyphs = drawn(text.core.primitiveBatch);
    long frames = quads.stream().filter(q -> q[0] != font && q[3] >= 64 && q[4] >= 16).count();
    System.out.println(scene + ": " + glyphs.size() + " glyph quads, " + frames + " window quads");
    assertTrue(glyphs.size() >= 3);
    assertTrue(frames > 0);
  }

  @After
  public void resetTables() {
    RawData.encounterArray[1] = null;
    Camera.getInstance().setMap(0, null, null);
    new BattleStartTest().resetTables();
  }

  @Test
  public void theTitleTheNewGameTheFieldTheShopTheCampMenuAndTheBattleReachTheScreen() throws Exception {
    Map<String, byte[]> packs = BattleStartTest.battlePacks();
    packs.putAll(NewGameJobTest.resources());
    // The shipped buttons (the battle's window frames and icons beside them) and fonts.
    packs.put("common.pck", NewGameJobTest.pack("button.png", NewGameJobTest.shipped("common.pck", "button.png"), "button.oti",
        NewGameJobTest.shipped("common.pck", "button.oti"), "window.png", NewGameJobTest.png(), "ButtonIcon.png", NewGameJobTest.png()));
    packs.remove("fm_extern12US.pck");
    packs.remove("fm_extern18US.pck");
    packs.put("Job_Normal.pck", packs.get("m_Job_Normal.pck")); // the party's jobs in battle
    // Map 0 (4x4 cells, the new game's leader at (1,2)): cell number 1 at (3,2), walled all round, is
    // shop 52's counter; an exit at (2,3) leads to map 1 (one open cell), where every step meets
    // formation 7 (one monster 1, with 1 hp).
    byte[] marks = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN).putInt(2).put(FieldWalkTest.shorts(3, 2, FieldMapScene.MARK_SHOP,
        0, 52, 0, 0, 0, 2, 3, FieldMapScene.MARK_EXIT, 0, 1, 5, 6, 1)).array();
    packs.put("mev_00.pck", NewGameJobTest.pack("map_00_asc.bin", FieldWalkTest.shorts(4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0),
        "map_00_att.bin", FieldWalkTest.shorts(0, 0xF000), "map_00_amd.bin", marks, "map_00.png",
        FieldWalkTest.blocks(FieldWalkTest.FLOOR, FieldWalkTest.WALL)));
    packs.put("mev_01_00.pck", NewGameJobTest.pack("map_01_00_asc.bin", FieldWalkTest.shorts(1, 1, 0), "map_01_00_att.bin",
        FieldWalkTest.shorts(0), "map_01_00.png", FieldWalkTest.blocks(FieldWalkTest.FLOOR)));
    RawData.encounterArray[1] = new ShortBytePair(7, 100);
    Roster.formations[7] = new short[] { 0, 1, 0, 1, 1, 1, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1].maxHp = 1;
    game = Robolectric.buildActivity(main.class).setup().get();
    CampMenuTest.campPacks(packs, game);
    FieldJobsTest.shopPacks(packs, game);
    new java.io.File(game.getFilesDir(), "res_info.json").createNewFile(); // the resources are there
    start(packs, AgbBootstrap::runMain);
    until(() -> Scene.getCurrent() instanceof TitleScreen && ((TitleScreen) Scene.getCurrent()).state == 4);
    TitleScreen title = (TitleScreen) Scene.getCurrent();
    for (int i = 0; i < 10 && title.state != 7; i++)
      tap(240, 100); // the prompt opens the menu: New Game only
    frames(4);
    // The menu's rows: glyph quads of the title's font; its cursor: the button sheet's block.
    List<int[]> rows = drawn(title.uiLayout.core.primitiveBatch);
    List<int[]> cursor = drawn(ReflectionHelpers.<TitleAssets>getField(title, "titleAssets").renderer);
    System.out.println("title: " + rows.size() + " glyph quads, cursor " + (cursor.isEmpty() ? "none" : cursor.get(0)[3] + "x" + cursor.get(0)[4]));
    assertTrue(rows.size() >= 3);
    assertEquals(1, cursor.size());
    assertTrue(onScreen(cursor));

    for (int i = 0; i < 10 && Scene.getCurrent() == title; i++)
      tap(240, 185); // New Game
    until(() -> Scene.getCurrent() instanceof NewGameScene
        && ReflectionHelpers.<Integer>getField(Scene.getCurrent(), "frameCounter") > 0);
    frames(20);
    NewGameScene newGame = (NewGameScene) Scene.getCurrent();
    // The four slots, each with its job's picture; a slot's job page: the six jobs' icons.
    // Each picture and its dimmed copy is seen, drawn after the (opaque, untextured) windows it lies on and under none.
    GlTexture[] pictures = java.util.stream.Stream.of(newGame.playerSprites.jobSprites, newGame.playerSprites.jobIconSprites)
        .flatMap(java.util.Arrays::stream).toArray(GlTexture[]::new);
    java.util.function.Predicate<int[]> overWindows = q -> {
      int last = -1; // the last window quad drawn where q lies
      for (int j = 0; j < quads.size(); j++) {
        int[] w = quads.get(j);
        if (w[0] == 0 && w[6] == 1 && w[3] >= 64 && w[4] >= 16 && w[1] < q[1] + q[3] && q[1] < w[1] + w[3] && w[2] < q[2] + q[4]
            && q[2] < w[2] + w[4])
          last = j;
      }
      return last >= 0 && last < quads.indexOf(q);
    };
    List<int[]> slots = drawn(newGame.playerSprites.jobSprites), slotsSeen = seen(pictures);
    boolean slotsOver = slotsSeen.stream().allMatch(overWindows);
    List<int[]> partyTexts = texts(ReflectionHelpers.<TextRenderer[]>getField(newGame, "textRenderers"));
    tapId(103);
    List<int[]> icons = drawn(newGame.playerSprites.jobSprites), iconsSeen = seen(pictures);
    boolean iconsOver = iconsSeen.stream().allMatch(overWindows);
    System.out.println("new game: " + slots.size() + " slot quads, " + icons.stream().mapToInt(q -> q[0]).distinct().count()
        + " job icons, " + icons.get(0)[3] + "x" + icons.get(0)[4] + "; seen over their windows: " + slotsSeen.size() + " (party), "
        + iconsSeen.size() + " (job page), alpha " + slotsSeen.stream().mapToInt(q -> q[5]).min().orElse(0));
    List<int[]> jobTexts = texts(ReflectionHelpers.<TextRenderer[]>getField(newGame, "textRenderers"));
    System.out.println("new game: " + partyTexts.size() + " texts on the party page, " + jobTexts.size() + " on a slot's job page, apart " + (apart(partyTexts) && apart(jobTexts)));
    assertTrue(apart(partyTexts) && apart(jobTexts));
    assertTrue(slots.size() >= 4);
    assertEquals(6, icons.stream().mapToInt(q -> q[0]).distinct().count());
    assertTrue(onScreen(slots) && onScreen(icons));
    assertTrue(slotsSeen.size() >= 8 && slotsOver && iconsSeen.size() >= 12 && iconsOver); // four (six) pictures and their copies

    NewGameJobTest.chooseParty(this);
    until(() -> Scene.getCurrent() instanceof FieldMapScene);
    frames(40);
    FieldMapScene field = (FieldMapScene) Scene.getCurrent();
    Renderer3 tiles = ReflectionHelpers.getField(field, "tiles");
    Renderer3 leader = ReflectionHelpers.<ItemState>getField(field, "leaderSprite").data;
    // The map's cells in its picture's blocks and the leader's sprite; a drag steps the leader and the
    // map scrolls under it, a frame at a time.
    List<int[]> cells = drawn(tiles), lead = drawn(leader);
    java.util.Set<Integer> scrolls = new java.util.TreeSet<>();
    touch(android.view.MotionEvent.ACTION_DOWN, 200, 160);
    touch(android.view.MotionEvent.ACTION_MOVE, 240, 160);
    for (int i = 0; i < 12; i++)
      scrolls.add(drawn(tiles).get(0)[1]);
    touch(android.view.MotionEvent.ACTION_UP, 240, 160);
    System.out.println("field: " + cells.size() + " cell quads, the leader " + lead.get(0)[3] + "x" + lead.get(0)[4]
        + "; a step right scrolls the cells' left edge through " + scrolls);
    assertTrue(cells.size() >= 15 * 10); // the 480x320 screen in 32x32 cells
    assertEquals(1, lead.size());
    assertTrue(lead.get(0)[3] > 0 && lead.get(0)[4] > 0);
    assertTrue(scrolls.size() > 2);

    // The counter to the right: the leader only turns; a tap on the field facing it opens the shop.
    drag(40, 0);
    tap(200, 160);
    until(() -> Scene.getCurrent() instanceof ShopScreen);
    frames(30);
    ShopScreen shop = (ShopScreen) Scene.getCurrent();
    windows(ReflectionHelpers.<TextRenderer>getField(shop, "commandList"), "shop");
    // The shop's windows are seen, its text over them (drawn later, inside one) and the field beneath (its cells and the
    // leader drawn before the first window).
    List<int[]> text = seen(ReflectionHelpers.<TextRenderer>getField(shop, "commandList").core.primitiveBatch);
    List<int[]> panes = quads.stream().filter(q -> q[0] == 0 && q[3] >= 64 && q[4] >= 16 && seen(q)).collect(java.util.stream.Collectors.toList());
    long over = text.stream().filter(g -> panes.stream().anyMatch(p -> quads.indexOf(p) < quads.indexOf(g) && p[1] <= g[1] && p[2] <= g[2]
        && p[1] + p[3] >= g[1] + g[3] && p[2] + p[4] >= g[2] + g[4])).count();
    List<Integer> under = new ArrayList<>();
    for (int i = 0; i < quads.size(); i++)
      if (quads.get(i)[0] == tiles.getTexture().getFlagsA() || quads.get(i)[0] == leader.getTexture().getFlagsA())
        under.add(i);
    System.out.println("shop: " + panes.size() + " windows seen, " + over + " glyphs seen over them, " + under.size()
        + " field quads, the last at " + (under.isEmpty() ? -1 : under.get(under.size() - 1)) + ", the first window at "
        + (panes.isEmpty() ? -1 : quads.indexOf(panes.get(0))));
    assertTrue(panes.size() > 0 && over >= 3);
    assertTrue(under.size() > 150 && under.get(under.size() - 1) < quads.indexOf(panes.get(0)));
    List<int[]> shopTexts = texts(ReflectionHelpers.<TextRenderer>getField(shop, "commandList"));
    System.out.println("shop: " + shopTexts.size() + " texts, apart " + apart(shopTexts));
    assertTrue(apart(shopTexts));
    for (int i = 0; i < 10 && Scene.getCurrent() == shop; i++)
      tapId(3); // back, out of the shop
    until(() -> Scene.getCurrent() instanceof FieldMapScene);

    // Down onto the exit to map 1; off the world map the menu button opens the camp menu.
    drag(0, 40);
    until(() -> Camera.getInstance().getMapId() == 1 && Scene.getCurrent() instanceof FieldMapScene);
    frames(40);
    touch(android.view.MotionEvent.ACTION_DOWN, 440, 30);
    touch(android.view.MotionEvent.ACTION_UP, 440, 30);
    until(() -> Scene.getCurrent() instanceof CampScene && ReflectionHelpers.getField(Scene.getCurrent(), "panel") != null);
    frames(30);
    CampScene camp = (CampScene) Scene.getCurrent();
    windows(ReflectionHelpers.<TextRenderer>getField(camp, "text"), "camp menu");
    // The party panel (its window, at its layout's place) is seen, and the party's rows seen on it, drawn after it.
    Vec4 place = UiLayoutTable.rects[0].bounds;
    List<int[]> campText = seen(ReflectionHelpers.<TextRenderer>getField(camp, "text").core.primitiveBatch);
    int[] pane = quads.stream().filter(q -> q[0] == 0 && q[1] == (int) place.first && q[2] == (int) place.second
        && q[3] == (int) place.third && q[4] == (int) place.fourth && seen(q)).findFirst().orElse(null);
    long onPane = pane == null ? 0 : campText.stream().filter(g -> quads.indexOf(pane) < quads.indexOf(g) && pane[1] <= g[1]
        && pane[2] <= g[2] && pane[1] + pane[3] >= g[1] + g[3] && pane[2] + pane[4] >= g[2] + g[4]).count();
    System.out.println("camp menu: the party panel " + (pane == null ? "unseen" : "seen") + ", " + onPane + " glyphs seen on it");
    assertTrue(pane != null && onPane >= 3);
    List<int[]> campTexts = texts(ReflectionHelpers.<TextRenderer>getField(camp, "text"));
    // Each command's label (its glyphs on the row at its button's y + 8) is seen whole: no later draw of another picture on it.
    List<int[]> glyphs = drawn(ReflectionHelpers.<TextRenderer>getField(camp, "text").core.primitiveBatch);
    long labels = java.util.stream.IntStream.of(ReflectionHelpers.<int[]>getStaticField(CampScene.class, "COMMANDS")).filter(id -> {
      Rect2 r = UiLayout.getButton(id).rect;
      List<int[]> label = glyphs.stream().filter(g -> Math.abs(g[2] - r.y - 8) <= 2 && r.x <= g[1] && g[1] < r.x + r.width)
          .collect(java.util.stream.Collectors.toList());
      return !label.isEmpty() && label.stream().allMatch(g -> seen(g) && quads.stream().skip(quads.indexOf(g) + 1).noneMatch(c -> c[0] != g[0]
          && c[5] > 0 && c[1] < g[1] + g[3] && g[1] < c[1] + c[3] && c[2] < g[2] + g[4] && g[2] < c[2] + c[4]));
    }).count();
    System.out.println("camp menu: " + campTexts.size() + " texts, apart " + apart(campTexts) + ", " + labels + " of 6 command labels seen");
    assertTrue(apart(campTexts) && labels == 6);
    tapId(66); // close
    until(() -> Scene.getCurrent() instanceof FieldMapScene);
    frames(20);

    // A step on map 1 meets formation 7: the party's four sprites, each with a size.
    drag(40, 0);
    until(() -> Scene.getCurrent() instanceof BattleScene && ((BattleScene) Scene.getCurrent()).board.levelsA[2] == 2
        && ((BattleScene) Scene.getCurrent()).board.levelsA[3] == 2);
    BoardScreen board = ((BattleScene) Scene.getCurrent()).board;
    List<int[]> party = drawn(board.getPlayerLayer(0).getTexture(), board.getPlayerLayer(1).getTexture(),
        board.getPlayerLayer(2).getTexture(), board.getPlayerLayer(3).getTexture());
    System.out.println("battle: " + party.size() + " party quads, " + party.get(0)[3] + "x" + party.get(0)[4]);
    assertEquals(4, party.stream().mapToInt(q -> q[0]).distinct().count());
    assertTrue(onScreen(party));
    // The six command windows are seen, each at its own place: centred under the area where its command is touched
    // (BattleUiData.hitRects[14 + i]), the 6-unit top edge of its frame meeting the area's bottom.
    List<int[]> commands = seen(ReflectionHelpers.<GlTexture>getField(board.getKeyBindings(), "sprite"));
    long places = commands.stream().map(w -> w[1] + "," + w[2]).distinct().count(), placed = 0;
    for (int i = 0; i < 6; i++) {
      Vec4 area = BattleUiData.hitRects[14 + i].rect;
      float x = area.first + area.third / 2;
      placed += commands.stream().anyMatch(w -> w[1] < x && x < w[1] + w[3] && w[2] - 6 == area.second + area.fourth) ? 1 : 0;
    }
    System.out.println("battle: " + commands.size() + " command windows seen at " + places + " places, " + placed
        + " under their commands' touch areas");
    assertEquals(6, places);
    assertEquals(6, placed);
    List<int[]> battleTexts = texts(board.drawCommands);
    System.out.println("battle: " + battleTexts.size() + " texts, apart " + apart(battleTexts));
    assertTrue(apart(battleTexts));
    // A finger drawn across the six commands: where each is touched, its caption window (the touch area's place and
    // size) is seen under the finger.
    int captions = 0;
    for (int i = 0; i < 6; i++) {
      Vec4 area = BattleUiData.hitRects[14 + i].rect;
      int x = (int) (area.first + area.third / 2), y = (int) (area.second + area.fourth / 2);
      touch(i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, x, y);
      frames(12);
      seen();
      captions += quads.stream().anyMatch(q -> q[1] == (int) area.first && q[2] == (int) area.second
          && q[3] == (int) area.third && q[4] == (int) area.fourth && seen(q)) ? 1 : 0;
    }
    touch(android.view.MotionEvent.ACTION_MOVE, 400, 100);
    touch(android.view.MotionEvent.ACTION_UP, 400, 100);
    System.out.println("battle: " + captions + " of 6 commands' caption windows seen where they are touched");
    assertEquals(6, captions);
    // Fight on the monster: the frame after a hit's amount stands on its slot's digit layers draws their
    // quads in the battle's icons' picture.
    DrawState digit = board.getDrawQueue().getCommand(board.flushedSprites);
    List<int[]> digits = new ArrayList<>();
    for (int frame = 0; frame < 600 && digits.isEmpty() && !done; frame++) {
      if (board.levelsA[2] == 2 && board.levelsA[3] == 2) { // a player's target picker is open
        tap(38, 245); // Fight
        tap(board.enemyUnits[0].x + 8, board.enemyUnits[0].y + 8);
      }
      boolean runs = false;
      for (int t = 0; t < 13; t++)
        runs |= BattleDigitsTest.numberRuns(board, t);
      List<int[]> shown = drawn(digit.getTexture());
      if (runs)
        digits = shown;
    }
    System.out.println("battle: a hit's amount in " + digits.size() + " digit quads");
    assertTrue(digits.size() > 0 && onScreen(digits));

    // Every texture was made and filled on the thread that draws (this one), none on the game thread.
    System.out.println("textures: " + uploads.size() + " calls");
    assertTrue(uploads.size() > 0);
    for (Thread t : uploads)
      assertEquals(Thread.currentThread(), t);
  }
}
