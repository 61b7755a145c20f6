package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The title's prompt with a suspended game (InputLoop's continue flag): New Game asks first, with
 * its question and its two answers on screen together; No goes back to the menu, Yes starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class TitlePromptTest extends GameThreadTest {
  private final int[] result = { -1 };

  /** Taps New Game on the title's menu until its prompt waits for an answer. */
  private TitleScreen askNewGame() {
    until(() -> Scene.getCurrent() instanceof TitleScreen && ((TitleScreen) Scene.getCurrent()).state == 7);
    TitleScreen title = (TitleScreen) Scene.getCurrent();
    frames(4);
    for (int i = 0; i < 10 && title.state == 7; i++)
      tap(240, 179);
    until(() -> title.state == 15);
    return title;
  }

  @Test
  public void newGameOverASuspendedGameAsksWithItsQuestionAndBothAnswers() throws Exception {
    // Entry 3 opens the menu at once; mode 1 with the continue flag: New Game, Continue, Resume.
    start(NewGameJobTest.startPacks(), () -> TitleScreen.launch(3, 1, 0, 1));
    TitleScreen title = askNewGame();
    // Text 16 and labels 13 and 14, each drawn with code 2, in list 0.
    int shown = 0;
    for (ListNode2<BlockDecoder> n = title.uiLayout.core.drawLists[0].first(); n != title.uiLayout.core.drawLists[0].getSentinel(); n = n.getNext())
      shown += n.getValue().getLevelCount() == 2 ? 1 : 0;
    assertEquals(3, shown);
  }

  @Test
  public void thePromptsNoGoesBackToTheMenuAndItsYesChoosesNewGame() throws Exception {
    start(NewGameJobTest.startPacks(), () -> result[0] = TitleScreen.launch(3, 1, 0, 1));
    TitleScreen title = askNewGame();
    // The answers are the two buttons of TitleLayout.buttonBounds 8 (left) and 9 (right).
    for (int i = 0; i < 10 && title.state == 15; i++)
      tap(317, 190);
    until(() -> title.state == 7);
    askNewGame();
    for (int i = 0; i < 10 && !done; i++)
      tap(162, 190);
    until(() -> done);
    // The title ends with New Game's cursor, which InputLoop takes as its choice 0.
    assertEquals(0, result[0]);
  }
}
