/*
 * Status panel with four characters' entries, twenty ListenerWidgets that follow them, an optional
 * submenu and a confirm button sprite at a fixed rectangle. setActive(true) sets needsUpdate. The
 * next update then draws each character's entries in a colour chosen from status flags, binds each
 * entry's decoder to a widget through drawItem, and clears the flag. setPosition moves the widgets
 * by their stored offsets. hitTest and setSelected pick the button image row that update shows.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;
import com.valvirio.ffportal.googleplay.R;

import java.util.ArrayList;

public class MainMenuPanel extends TextureLayer implements ThresholdTable, MeshOwner
{

	// Inner classes
	class MenuItem2
	{
		ListenerWidget widget;	// Internal UI element for this item
		/**
		 * Offset of the entry from the panel origin; drawItem sets it and setPosition adds it
		 * back.
		 */
		Offset4 position;

		public MenuItem2()
		{
			widget = new ListenerWidget();
			position = new Offset4();
		}
	}

	// Member variables
	private static String buttonImageName; //ボタン画像ファイル名
	private static Dispatcher drawParams = new Dispatcher();		// 描画パラメータ
	private int selectedRow;			// ボタン画像の表示行
	private TextRenderer sprite;
	private boolean needsUpdate;			// データ更新すべきかどうか
	private AnimatedCursor subMenu;		// サブメニュー
	private TexturedQuad background;
	private ArrayList<MenuItem2> items; //メニュー項目ＵＩとメニュー位置
	private SpriteSlot confirmButton;

	public MainMenuPanel()
	{
		selectedRow = 0;

		sprite = null;
		needsUpdate = false;

		// サブメニュー
		subMenu = null;

		// 各項目のＵＩを作成
		items = new ArrayList<MenuItem2>(20);
		// Twenty items cover four characters with five entries each. Entry k of character i is
		// index i*5+k, the same index used in UiLayoutTable.points.
		for (int i = 0; i < 20; i++) items.add(new MenuItem2());

		// 各項目をリセット
		for (int i = 0; i < 20; i++)
		{
			items.get(i).position.x = 0;
			items.get(i).position.y = 0;
		}

		// ボタン画像を設定
		{
			String luaLangCode = main.getInstance().getResources().getString(R.string.lang);
			// The image depends on the lang resource being exactly "ja". The static name is
			// rewritten by every panel constructed.
			buttonImageName = luaLangCode.equals("ja") ? "UI_120507_bluebutton_s_menu_j.png" : "UI_120507_bluebutton_s_menu_e.png";
		}
		background = new TexturedQuad();
		background.loadText(buttonImageName, 0, 0, 0);
		
		confirmButton = new SpriteSlot();
		confirmButton.setTarget(Engine.getInstance().getRenderer());
		confirmButton.setIndex(18);
		confirmButton.setSprite(background);
		// Button rectangle and its first image row. hitTest tests the same rectangle and update
		// moves the row.
		confirmButton.setBounds(399, 10, 71, 29);
		confirmButton.setUvRect(0, 0, 71, 29);
		confirmButton.activate();
	}

	/**
	 * Gives the entry's decoder to its widget and places the widget at the panel position plus the
	 * decoder's origin, read through one-element arrays. It keeps that origin so setPosition can
	 * move the widget later.
	 */
	private void drawItem(int index, BlockDecoder listenerID)
	{
		ListenerWidget widget = items.get(index).widget;
		Offset4 itemPos = items.get(index).position;
		int[] listenerX = new int[1];
		int[] listenerY = new int[1];
		Offset4 panelPos = this.getPosition();

		// 項目のＵＩにリスナーを設定
		widget.setListener(listenerID);
		listenerID.getOrigin(listenerX, listenerY);
		widget.setPosition(panelPos.x + listenerX[0], panelPos.y + listenerY[0]);
		widget.setActive(isActive());

		itemPos.x = listenerX[0];
		itemPos.y = listenerY[0];
	}

	@Override
	public void setPosition(float x, float y)
	{		
		Offset4 offset = new Offset4();

		// 自分の位置を更新
		super.setPosition(x, y);
			
		// 20項目の位置を更新
		for (int i = 0; i < 20; i++)
		{
			offset.x = items.get(i).position.x + x;
			offset.y = items.get(i).position.y + y;
			items.get(i).widget.setPosition(offset.x, offset.y);
		}

		// サブメニューの位置を更新
		if (subMenu != null)
		{
			Vec4 pos = MapAssets.menuMark.iconRect;

			Vec4 rawQuadPos = UiLayoutTable.rects[0].bounds;

			// The submenu sits at the menu mark's offset from the layout panel rectangle: mark
			// (300, 50), rectangle (20, 10) and x, y (20, 10) give (300, 50).
			offset.x = pos.first - rawQuadPos.first + x;
			offset.y = pos.second - rawQuadPos.second + y;

			subMenu.setPosition(offset.x, offset.y);
		}
	}

	/**
	 * The field's menu button: runs the camp menu (CampScene) over the field and returns its result,
	 * 0 or 2 when a spell took the party out of where it stands.
	 */
	public static int open()
	{
		CampScene scene = new CampScene();
		scene.runTransition();
		int result = scene.getResult();
		scene.unlinkPalette();
		return result;
	}

	public void setSubMenu(AnimatedCursor submenu)
	{
		subMenu = submenu;
	}

	public void setSprite(TextRenderer newSprite)
	{
		sprite = newSprite;
	}

	@Override
	public boolean hitTest(int x, int y)
	{
		boolean result = super.hitTest(x, y); // 背景
		if (result == false)
		{
			// Both ends are inclusive, so x 399..470 and y 10..39 hit. A hit here, outside the
			// background, selects image row 1.
			if (399 <= x && x <= 399+71 && 10 <= y && y <= 10+29)
			{
				selectedRow = 1;
				result = true;
			}
		}
		return result;
	}

	@Override
	public void update()
	{
		super.update();

		if (needsUpdate)
		{
			int str;
			MusicPlayer res = MusicPlayer.getInstance();
			GameState4 job = GameState4.getInstance();
			EncoderState[] character = job.saveData.states;

			Vec4 panelPos = UiLayoutTable.rects[0].bounds;

			if (sprite != null)
			{
				// 次の内容を表示するための準備
				sprite.isLoaded();
				sprite.selectPage(0);
			}

			OffsetPoint2[] uiTable = UiLayoutTable.points;

			for (int i = 0, offsets = 0; i < 4; i++, offsets += 5)
			{
				// The shared static parameters are set up again for each character before kind and
				// colour change per entry.
				drawParams.setupWithOffsetX(1, 19, 0x64, 0xFFFFFFFF, 0x0A);

				// 文字色
				str = 0xFFFFFFFF;

				short nameOffsetX, svcCount;
				int maxHeight;
				byte allegianceFlags;
				EncoderState c = character[i];
				// Colour is 0xFFFFFFFF by default and 0xFFA0A0A0 when bit 0 of level is set or
				// limitX is 0. It is 0xFF00FFFF when any bit of 0x7E is set, and that wins over
				// the grey: level 0x03 gives 0xFF00FFFF.
				allegianceFlags = c.level;
				nameOffsetX = c.limitX;
				maxHeight = CostEstimator.scaledMaxHeight(c);
				svcCount = c.offsetX;

				// 状態フラグに応じて色を変える
				if (((allegianceFlags & 1) != 0) || nameOffsetX == 0)
				{
					str = 0xFFA0A0A0;
				}
				if((allegianceFlags & 0x7e) != 0)
				{
					str = 0xFF00FFFF;
				}

				drawParams.kind = 513;
				drawParams.frame = str;

				{
					// Layout points are absolute; subtracting the panel rectangle origin gives
					// coordinates inside the panel.
					OffsetPoint2 point = uiTable[offsets + 0];
					res.spawnEffect(
							(int)(point.offset.posX - panelPos.first),			// 描画先座標
							(int)(point.offset.posY - panelPos.second),			//
							0, 0,
							character[i].size,
							0,
							drawParams
					);
				}

				// Entry 0 is always drawn; entries 1 to 4 are drawn only when a sprite is set.
				// Each drawItem binds whatever decoder drawParams.effect holds after the preceding
				// call.
				drawItem(offsets + 0, drawParams.effect);

				if (sprite != null)
				{
					{
						OffsetPoint2 point = uiTable[offsets + 2];
						drawParams.kind = 1;
						sprite.updateState(
								(int)(point.offset.posX - panelPos.first),	// 描画先X座標
								(int)(point.offset.posY - panelPos.second),	// 描画先Y座標
								Assert.getText(24),
								drawParams
						);
					}

					drawItem(offsets + 2, drawParams.effect);

					// 数値を表示
					drawParams.kind = 4360;
					drawParams.offsetX = 3;
					{
						OffsetPoint2 point = uiTable[offsets + 1];
						job.logEvent(
								nameOffsetX,
								(int)(point.offset.posX - panelPos.first),	// 描画先X座標
								(int)(point.offset.posY - panelPos.second),	// 描画先Y座標
								0,
								drawParams);
					}
					drawItem(offsets + 1, drawParams.effect);

					{
						OffsetPoint2 point = uiTable[offsets + 3];
						job.logEvent(
								maxHeight,
								(int)(point.offset.posX - panelPos.first),	// 描画先X座標
								(int)(point.offset.posY - panelPos.second),	// 描画先Y座標
								0,
								drawParams);
					}
					drawItem(offsets + 3, drawParams.effect);

					{
						OffsetPoint2 point = uiTable[offsets + 4];
						job.logEvent(
								svcCount,
								(int)(point.offset.posX - panelPos.first),	// 描画先X座標
								(int)(point.offset.posY - panelPos.second),	// 描画先Y座標
								0,
								drawParams);
					}
					drawItem(offsets + 4, drawParams.effect);
				}
			}

			needsUpdate = false;
		}

		// サブメニューを更新
		if (subMenu != null) subMenu.update();

		if (confirmButton != null)
		{
			// Rows are 29 tall, so row 0 shows texels 0..28 and row 1 shows texels 29..57.
			confirmButton.setUvRect(0, selectedRow * 29, 71, 29);
		}
	}

	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);

		// needsUpdate follows active, so the first update after activation redraws the entries.
		needsUpdate = active;

		MusicPlayer.getInstance().setStageRange(0, 100);

		if (sprite != null)
		{
			sprite.eraseCurrentList(0x64);
		}

		if (subMenu != null)
		{
			subMenu.setActive(active);
		}

		if (confirmButton != null)
		{
			confirmButton.setDirty(active);
		}
	}
	
	public void setSelected(boolean result)
	{
		selectedRow = result ? 1 : 0;
	}

	@Override
	public void initWindow(int param)
	{
		Vec4 panelPos = UiLayoutTable.rects[0].bounds;

		super.initWindow(param);
		// パネルサイズ，位置をリセット
		this.setPosition(panelPos.first, panelPos.second);
		this.setSize((int)panelPos.third, (int)panelPos.fourth);
	}

	@Override
	public void draw()
	{
		super.draw();

		if (subMenu != null)
			subMenu.draw();
	}

	@Override
	public void release()
	{
		super.release();

		// Fields are set to null after release, so later update, setActive or a second release
		// skip them.
		if (background != null)
		{
			background.release();
			background = null;
		}
		
		if (confirmButton != null)
		{
			confirmButton.dispose();
			confirmButton = null;
		}
	}
}
