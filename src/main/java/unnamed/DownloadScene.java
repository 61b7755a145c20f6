/*
 * Shows a resource download screen that runs inside a fade transition; launch builds the scene,
 * runs the transition, then frees everything through unlinkPalette. onFadeStart asks the
 * downloader whether an update is needed and, only if it is, loads textures, renders text lines
 * and places sprites. onFadeMiddle then loops a state machine until state 100: it polls the
 * downloader, animates a strip and a progress bar, and on errors shows a two-button dialog that
 * either restarts the download or exits the app. Dialog input comes through pollSelection, which
 * uses the MenuCursor pushed onto ButtonStateTracker in onFadeStart and popped in unlinkPalette.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;
import com.valvirio.ffportal.googleplay.R;

import java.util.ArrayList;

public class DownloadScene extends FadeTransition implements Disposable {
  /**
   * Every text starts as placeholder so rendering never sees null when Resources is unavailable;
   * state 0 and selectedButton -1 mean nothing has started and no button is held.
   */
  public DownloadScene() {
    downloadingText = placeholder;
    errorText = placeholder;
    progressText = placeholder;
    connectionErrorText = placeholder;
    statusText = placeholder;
    retryText = placeholder;
    finishText = placeholder;
    enabled = true;
    state = 0;
    subState = 0;
    fadeState = 0;
    selectedButton = -1;
    downloader = new ResourceDownloader();
    frameCounter = 0;
    instance = this;
  }

  /**
   * Every release is null-checked because onFadeStart returns early when no update is needed,
   * leaving these fields unset; the cursor is popped only if it was pushed, keeping
   * ButtonStateTracker balanced.
   */
  @Override
  public void unlinkPalette() {
    instance = null;

    if (touchInput != null) ButtonStateTracker.pop();

    if (background != null) {
      background.releaseTexture();
      background = null;
    }

    if (backgroundSprite != null) {
      backgroundSprite.dispose();
      backgroundSprite = null;
    }

    if (barFrame != null) {
      barFrame.releaseTexture();
      barFrame = null;
    }

    if (barFrameSprite != null) {
      barFrameSprite.dispose();
      barFrameSprite = null;
    }

    if (barFill != null) {
      barFill.releaseTexture();
      barFill = null;
    }

    if (barFillSprite != null) {
      barFillSprite.dispose();
      barFillSprite = null;
    }

    if (errorBackground != null) {
      errorBackground.releaseTexture();
      errorBackground = null;
    }

    if (errorBackgroundSprite != null) {
      errorBackgroundSprite.dispose();
      errorBackgroundSprite = null;
    }

    if (activeImage != null) {
      activeImage.releaseTexture();
      activeImage = null;
    }

    if (inactiveImage != null) {
      inactiveImage.releaseTexture();
      inactiveImage = null;
    }

    if (activeButtonSprite != null) {
      activeButtonSprite.dispose();
      activeButtonSprite = null;
    }

    if (inactiveButtonSprite != null) {
      inactiveButtonSprite.dispose();
      inactiveButtonSprite = null;
    }

    if (labels != null) {
      for (int r = 0; r < labels.length; ++r) {
        if (labels[r] == null) continue;

        for (int c = 0; c < labels[r].length; ++c) {
          if (labels[r][c] != null) {
            labels[r][c].releaseTexture();
            labels[r][c] = null;
          }
        }
      }
    }

    if (labelSprites != null) {
      for (int r = 0; r < labelSprites.length; ++r) {
        if (labelSprites[r] == null) continue;

        for (int c = 0; c < labelSprites[r].length; ++c) {
          if (labelSprites[r][c] != null) {
            labelSprites[r][c].dispose();
            labelSprites[r][c] = null;
          }
        }
      }
    }

    main.collectGarbage();
  }

  public ResourceDownloader getDownloader() { return downloader; }

  /**
   * Edges are inclusive and the point is truncated to int, so with ox 245 and w 130 any x from 245
   * through 375 hits.
   */
  private boolean hitTest(float px, float py, int ox, int oy, int w, int h) {
    int x = (int)px;
    int y = (int)py;

    if (x < ox) return false;
    if (x > ox + w) return false;
    if (y < oy) return false;
    if (y > oy + h) return false;
    return true;
  }

  // Returns the button released over (1 or 2), or -1
  private int pollSelection() {
    int selected = -1;
    int[] px = new int[1];
    int[] py = new int[1];

    // Both buttons fall back to the idle image on each poll; one gets the highlight only while it
    // is the remembered button, the point is over it and previousState is 1.
    activeButtonSprite.setSprite(inactiveImage);
    inactiveButtonSprite.setSprite(inactiveImage);

    activeButtonSprite.getPosition(px, py);
    if (hitTest(touchInput.positionX, touchInput.positionY, px[0], py[0], 130, 42)) {
      selected = 1;
      if (selectedButton == 1 && ButtonStateTracker.previousState == 1)
        activeButtonSprite.setSprite(activeImage);
    }

    inactiveButtonSprite.getPosition(px, py);
    // The buttons span x 105 to 235 and 245 to 375, so at most one of the two tests succeeds.
    if (hitTest(touchInput.positionX, touchInput.positionY, px[0], py[0], 130, 42)) {
      selected = 2;
      if (selectedButton == 2 && ButtonStateTracker.previousState == 1)
        inactiveButtonSprite.setSprite(activeImage);
    }

    // While pressed is 1 the button under the point, or -1, is remembered; once previousState is 0
    // it is returned only if the point is still over that same button, so sliding off before
    // release yields -1.
    if (ButtonStateTracker.pressed == 1) {
      selectedButton = selected;
    } else if (selectedButton != -1 && ButtonStateTracker.previousState == 0) {
      if (selectedButton != selected)
        selected = -1;
      selectedButton = -1;
      return selected;
    }
    return -1;
  }

  /**
   * When needsUpdate is false nothing is loaded, and enabled also makes onFadeMiddle return at
   * once.
   */
  @Override
  public void onFadeStart() {
    enabled = downloader.needsUpdate();
    if (!enabled) return;

    // Strings are replaced only when resources are available; progressText and statusText are
    // never reassigned and keep the placeholder.
    resources = main.getActivity().getResources();
    if (resources != null) {
      downloadingText = resources.getString(R.string.res_download_downloading);
      errorText = resources.getString(R.string.res_download_error);
      connectionErrorText = resources.getString(R.string.res_download_connection_error);
      retryText = resources.getString(R.string.res_download_retry);
      finishText = resources.getString(R.string.res_download_finish);
    }

    touchInput = new MenuCursor();
    ButtonStateTracker.push(touchInput);
    setFadeColor(0);
    setFadeStep(15);
    Engine.getInstance().setClearColor(0xFF000000);

    background = new TexturedQuad();
    background.loadText("cli_l_b.png", 0, 0, 0);

    barFrame = new TexturedQuad();
    barFrame.loadText("bar1.png", 0, 0, 0);

    barFill = new TexturedQuad();
    barFill.loadText("bar2.png", 0, 0, 0);

    errorBackground = new TexturedQuad();
    errorBackground.loadText("errorbg.png", 0, 0, 0);

    activeImage = new TexturedQuad();
    activeImage.loadText("active.png", 0, 0, 0);

    inactiveImage = new TexturedQuad();
    inactiveImage.loadText("noactive.png", 0, 0, 0);

    // Seven label groups, each an array of lines, indexed by these numbers in onFadeMiddle: 0
    // downloading, 1 generic error, 2 progress, 3 connection error, 4 status, 5 and 6 the captions
    // of the two buttons.
    labels = new TextTexture[7][];
    labels[0] = createTextLines(downloadingText, 0xFFFFFFFF, 16);
    labels[1] = createTextLines(errorText, 0xFFFFFFFF, 20);
    labels[2] = createTextLines(progressText, 0xFFFFFFFF, 20);
    labels[3] = createTextLines(connectionErrorText, 0xFFFFFFFF, 20);
    labels[4] = createTextLines(statusText, 0xFFFFFFFF, 20);
    labels[5] = createTextLines(retryText, 0xFFFFFFFF, 28);
    labels[6] = createTextLines(finishText, 0xFFFFFFFF, 28);

    backgroundSprite = new SpriteSlot();
    backgroundSprite.setTarget(Engine.getInstance().getRenderer());
    backgroundSprite.setIndex(2);
    backgroundSprite.setSprite(background);
    backgroundSprite.setBounds(216, 64, 48, 96);
    backgroundSprite.setUvRect(0, 0, 48, 96);
    backgroundSprite.activate();

    barFrameSprite = new SpriteSlot();
    barFrameSprite.setTarget(Engine.getInstance().getRenderer());
    barFrameSprite.setIndex(1);
    barFrameSprite.setSprite(barFrame);
    int[] px = new int[1];
    int[] py = new int[1];
    backgroundSprite.getPosition(px, py);
    // The bar frame sits 16 pixels below the 96-pixel-tall animated strip.
    barFrameSprite.setBounds(89, py[0] + 96 + 16, 302, 27);
    barFrameSprite.setUvRect(0, 0, 302, 27);
    barFrameSprite.activate();

    barFillSprite = new SpriteSlot();
    barFillSprite.setTarget(Engine.getInstance().getRenderer());
    barFillSprite.setIndex(2);
    barFillSprite.setSprite(barFill);
    // The fill starts far off screen with zero UV width; onFadeMiddle resizes it from the download
    // progress.
    barFillSprite.setBounds(-9999, -9999, 1, 23);
    barFillSprite.setUvRect(0, 0, 0, 23);
    barFillSprite.activate();

    errorBackgroundSprite = new SpriteSlot();
    errorBackgroundSprite.setTarget(Engine.getInstance().getRenderer());
    errorBackgroundSprite.setIndex(3);
    errorBackgroundSprite.setSprite(errorBackground);
    // Drawn at 288x173 from a 432x260 texture region, the same 1/1.5 scale used for the labels.
    errorBackgroundSprite.setBounds(96, 74, 288, 173);
    errorBackgroundSprite.setUvRect(0, 0, 432, 260);
    errorBackgroundSprite.activate();
    // Dialog parts start with dirty false; the error state turns it on while the dialog shows and
    // off again after a choice.
    errorBackgroundSprite.setDirty(false);

    activeButtonSprite = new SpriteSlot();
    activeButtonSprite.setTarget(Engine.getInstance().getRenderer());
    activeButtonSprite.setIndex(7);
    activeButtonSprite.setSprite(inactiveImage);
    // This button, with caption group 5, restarts the download; the one at x 105, with group 6,
    // exits. Their 130x42 size matches the hit box in pollSelection.
    activeButtonSprite.setBounds(245, 195, 130, 42);
    activeButtonSprite.setUvRect(0, 0, 196, 64);
    activeButtonSprite.activate();
    activeButtonSprite.setDirty(false);

    inactiveButtonSprite = new SpriteSlot();
    inactiveButtonSprite.setTarget(Engine.getInstance().getRenderer());
    inactiveButtonSprite.setIndex(7);
    inactiveButtonSprite.setSprite(inactiveImage);
    inactiveButtonSprite.setBounds(105, 195, 130, 42);
    inactiveButtonSprite.setUvRect(0, 0, 196, 64);
    inactiveButtonSprite.activate();
    inactiveButtonSprite.setDirty(false);

    labelSprites = new SpriteSlot[labels.length][];
    for (int i = 0; i < labelSprites.length; ++i) {
      labelSprites[i] = new SpriteSlot[labels[i].length];
      for (int j = 0; j < labelSprites[i].length; ++j) {
        TextTexture label = labels[i][j];

        SpriteSlot sprite = new SpriteSlot();
        sprite.setTarget(Engine.getInstance().getRenderer());
        if (i == 0) {
          sprite.setIndex(2);
        } else {
          sprite.setIndex(9);
        }
        sprite.setSprite(label);

        // Group 0 keeps full size and is moved under the bar in onFadeMiddle. Other lines are
        // scaled by 1/1.5, centred horizontally, stacked around the middle and shifted up by 25
        // (-86 + 61): one 30-pixel line becomes 20 high at y (320 - 20) / 2 - 25 = 125.
        if (i == 0) {
          sprite.setBounds(0, 0, (int)(label.getWidth() / 1.0f), (int)(label.getHeight() / 1.0f));
        } else {
          // centred on the 480x320 screen, lines stacked vertically
          sprite.setBounds((int)((480.0f - label.getWidth() / 1.5f) / 2.0f),
                           (int)((320.0f - label.getHeight() / 1.5f) / 2.0f + (j - (labelSprites[i].length - 1) / 2.0f) * label.getHeight() / 1.5f - 86.0f + 61.0f),
                           (int)(label.getWidth() / 1.5f), (int)(label.getHeight() / 1.5f));
        }
        // The UV rect covers the whole text texture, so any scaling comes only from the bounds.
        sprite.setUvRect(0, 0, label.getWidth(), label.getHeight());
        sprite.activate();
        sprite.setDirty(false);

        labelSprites[i][j] = sprite;
      }
    }

    int[] buttonX = new int[1];
    int[] buttonY = new int[1];

    activeButtonSprite.getPosition(buttonX, buttonY);
    // 65 and 21 are half the 130x42 button size, so subtracting half the scaled caption size
    // centres the caption on its button.
    labelSprites[5][0].setPosition((int)(buttonX[0] + (65) - labels[5][0].getWidth() / 1.5f / 2.0f),
                                   (int)(buttonY[0] + (21) - labels[5][0].getHeight() / 1.5f / 2.0f));

    inactiveButtonSprite.getPosition(buttonX, buttonY);
    labelSprites[6][0].setPosition((int)(buttonX[0] + (65) - labels[6][0].getWidth() / 1.5f / 2.0f),
                                   (int)(buttonY[0] + (21) - labels[6][0].getHeight() / 1.5f / 2.0f));
  }

  /**
   * Runs synchronously until state 100, calling activate(true) after every pass: state 1 checks
   * the network and starts, 2 polls progress, -1 shows the error dialog, 200 exits the app.
   */
  @Override
  public void onFadeMiddle() {
    if (!enabled) return;

    // Once the downloader reports 2, two more passes run before state 100 ends the loop.
    int retry = 2;

    state = 1;
    // progress persists across passes and restarts, so the bar keeps its last value while no
    // positive total is reported.
    float progress = 0.0f;
    while (state != 100) {
      ButtonStateTracker.update();

      int downloaderState = downloader.getState();
      switch (state) {
        case -1:
          {
            int selection = pollSelection();
            // Message group by error kind: subStates -4 and -1 show group 1, -3 and -2 show group
            // 3, anything else group 0.
            int index = 3;
            switch (subState) {
              case -4:
              case -1:
                index = 1;
                break;
              case -3:
              case -2:
                index = 3;
                break;
              default:
                index = 0;
            }

            if (state == -1) {
              // fadeState -1 marks the dialog as already faded in, so the ten-step fade-in runs
              // once per error, not on every pass.
              if (fadeState != -1) {
                labelSprites[0][0].setDirty(false);
                errorBackgroundSprite.setDirty(true);
                activeButtonSprite.setDirty(true);
                inactiveButtonSprite.setDirty(true);

                for (int j = 0; j < labelSprites[5].length; ++j)
                  labelSprites[5][0].setDirty(true);

                for (int j = 0; j < labelSprites[6].length; ++j)
                  labelSprites[6][0].setDirty(true);

                for (int j = 0; j < labelSprites[index].length; ++j)
                  labelSprites[index][j].setDirty(true);

                boolean flag = true;
                // Alpha rises in ten steps from 25 (0.1 × 255 truncated) to 255, with activate
                // called after each step.
                for (int value = 1; value <= 10; ++value) {
                  int color = Color.argb((int)((value / 10.0f) * 255), 255, 255, 255);
                  errorBackgroundSprite.setTextureId(color);
                  activeButtonSprite.setTextureId(color);
                  inactiveButtonSprite.setTextureId(color);

                  for (int j = 0; j < labelSprites[5].length; ++j)
                    labelSprites[5][0].setTextureId(color);

                  for (int j = 0; j < labelSprites[6].length; ++j)
                    labelSprites[6][0].setTextureId(color);

                  for (int j = 0; j < labelSprites[index].length; ++j)
                    labelSprites[index][j].setTextureId(color);

                  activate(flag);
                }

                fadeState = -1;
              }
            }

            // Button 1 goes back to state 1, which rechecks the network and restarts; button 2
            // moves to state 200.
            if (selection == 1) {
              subState = 0;
              state = 1;
            } else if (selection == 2) {
              subState = 0;
              state = 200;
            }

            // Without a choice the dialog stays up and the next pass polls again.
            if (state == -1)
              break;

            boolean flag = true;
            // Fade-out runs from alpha 229 (0.9 × 255 truncated) down to 0 before every label and
            // dialog part is switched off.
            for (int value = 9; value >= 0; --value) {
              int color = Color.argb((int)((value / 10.0f) * 255), 255, 255, 255);
              errorBackgroundSprite.setTextureId(color);
              activeButtonSprite.setTextureId(color);
              inactiveButtonSprite.setTextureId(color);

              for (int j = 0; j < labelSprites[5].length; ++j)
                labelSprites[5][0].setTextureId(color);

              for (int j = 0; j < labelSprites[6].length; ++j)
                labelSprites[6][0].setTextureId(color);

              for (int j = 0; j < labelSprites[index].length; ++j)
                labelSprites[index][j].setTextureId(color);

              activate(flag);
            }

            for (int i = 0; i < labelSprites.length; ++i)
              for (int j = 0; j < labelSprites[i].length; ++j)
                labelSprites[i][j].setDirty(false);

            errorBackgroundSprite.setDirty(false);
            activeButtonSprite.setDirty(false);
            inactiveButtonSprite.setDirty(false);
            // Resetting fadeState lets a later error fade the dialog in again.
            fadeState = 0;
          }
          break;
        case 1:
          subState = 0;
          // No network counts as subState -2, which selects the connection-error message.
          if (!downloader.isNetworkConnected()) {
            subState = -2;
            state = -1;
          } else {
            downloader.start();
            state = 2;
          }
          break;
        case 2:
          // 2: finished, 1: downloading, negative values are errors
          if (downloaderState == 2) {
            if (retry > 0) {
              --retry;
            } else {
              state = 100;
              break;
            }
          }

          // Downloader errors map to subStates -1→-1, -2→-2, -3→-4, -4→-3, which pick the message
          // shown in the error state.
          if (downloaderState == -1) {
            subState = -1;
            state = -1;
          } else if (downloaderState == -2) {
            subState = -2;
            state = -1;
          } else if (downloaderState == -3) {
            subState = -4;
            state = -1;
          } else if (downloaderState == -4) {
            subState = -3;
            state = -1;
          }

          ++frameCounter;
          // Each of 12 frames is held for 4 passes; frames 0–9 come from the first row of a
          // 10-column sheet of 48x96 cells and 10–11 from the second, so frame 11 uses UV (48,
          // 96).
          int frame = (frameCounter / 4) % 12;
          backgroundSprite.setUvRect((frame % 10) * 48, (frame / 10) * 96, 48, 96);

          if (downloaderState == 1) {
            int downloadedBytes = downloader.getDownloadedBytes();
            int totalBytes = downloader.getTotalBytes();
            // A total of 0 or less leaves progress unchanged; the clamp keeps it within 0..1.
            if (totalBytes > 0)
              progress = downloadedBytes / (float)totalBytes;
          }
          if (progress < 0.0f) progress = 0.0f;
          if (progress > 1.0f) progress = 1.0f;

          int[] px = new int[1];
          int[] py = new int[1];
          barFrameSprite.getPosition(px, py);
          // The fill is inset 2 pixels into the 302-wide frame and spans up to 298 pixels, so
          // progress 0.5 gives width 149.
          barFillSprite.setBounds(px[0] + 2, py[0] + 2, (int)(progress * 298.0f), 23);

          labelSprites[0][0].setDirty(true);
          // The downloading line sits directly under the 27-pixel-tall bar frame.
          labelSprites[0][0].setPosition(px[0], py[0] + 27);
          break;
        case 200:
          // Five more passes run before asking the activity to exit; state stays 200, so later
          // passes repeat this case.
          for (int i = 0; i < 5; ++i)
            activate(true);

          ((main)(main.getActivity())).postExitApp();
          break;
        default:
          break;
      }

      activate(true);
    }
  }

  @Override
  public void onFadeEnd() { }

  /**
   * Splits text on '\n' into one TextTexture per line; i == total acts as a final sentinel, so
   * "A\nB" gives two textures, text with no newline gives one, and a trailing newline adds a line
   * with no characters.
   */
  private TextTexture[] createTextLines(String text, int color, int size) {
    ArrayList<TextTexture> lines = new ArrayList<TextTexture>();

    int c;
    int start = 0;
    int total = text.length();
    for (int i = 0; i <= total; ++i) {
      if (i < total) {
        c = text.charAt(i);
      } else {
        c = 0;
      }
      if (c == '\n' || i == total) {
        String line = text.substring(start, i);
        start = i + 1;

        TextTexture renderer = new TextTexture();
        renderer.renderText(line, color, size);
        lines.add(renderer);
      }
    }
    return (TextTexture[])lines.toArray(new TextTexture[lines.size()]);
  }

  static public DownloadScene getInstance() { return instance; }
  /**
   * unlinkPalette runs only after runTransition returns, so getInstance reaches the scene for the
   * whole transition.
   */
  static public void launch() {
    DownloadScene scene = new DownloadScene();
    scene.runTransition();
    scene.unlinkPalette();
  }

  /**
   * Set by the constructor and cleared by unlinkPalette.
   */
  private static DownloadScene instance;

  private Resources resources = null;
  private final String placeholder = "";
  private String downloadingText;
  private String errorText;
  private String progressText;
  private String connectionErrorText;
  private String statusText;
  private String retryText;
  private String finishText;
  private boolean enabled;
  /**
   * 0 not started, 1 check network and start, 2 downloading, -1 error dialog, 100 finished, 200
   * exiting.
   */
  private int state;
  /**
   * Error kind set in state 1 or 2; it picks the dialog message.
   */
  private int subState;
  private int fadeState;
  /**
   * Button remembered from the last press, 1 or 2, or -1 when none.
   */
  private int selectedButton;
  private ResourceDownloader downloader;
  private MenuCursor touchInput;
  private TexturedQuad background;
  private SpriteSlot backgroundSprite;
  private TexturedQuad barFrame;
  private SpriteSlot barFrameSprite;
  private TexturedQuad barFill;
  private SpriteSlot barFillSprite;
  private TexturedQuad errorBackground;
  private SpriteSlot errorBackgroundSprite;
  private TexturedQuad activeImage;
  private TexturedQuad inactiveImage;
  private SpriteSlot activeButtonSprite;
  private SpriteSlot inactiveButtonSprite;
  private TextTexture[][] labels;
  private SpriteSlot[][] labelSprites;
  private int frameCounter;
}
