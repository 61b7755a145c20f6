/*
 * Draws one shop entry and fills it from the shop's data. setTypeId chooses the frame layout by
 * currency, places the icon, buy button, sale icon and text boxes on hooks of the frame sprite,
 * and either prepares the seven digit sprites for crystal prices or hides them. setPrice writes
 * those digits, while setAmount and setBonus fill text templates read from
 * TripleTriadScene.cardDatabase. The buy-button methods switch the single Button2 between enabled,
 * disabled, DEFAULT and INVALID, and isBuyButtonActive reads its decided state back.
 */
package unnamed;

/**
 * Shop entry panel made of a frame sprite with icon, buy button, sale icon and seven price digits,
 * plus three text boxes. Everything is created in onAttach. setTypeId must run before setPrice,
 * setAmount and setBonus, because all three read currencyType.
 */
public class ShopItemPanel extends BasePanel
{
	/**
	 * Indices into itemSprites. Slots 4 to 10 are the seven price digits from left to right, so
	 * NUMBER_PRICE_1_CRYSTAL at 4 holds the millions digit and NUMBER_PRICE_1000000_CRYSTAL at 10
	 * holds the ones digit.
	 */
	public static final int ITEM_FRAME				= 0;
	public static final int ITEM_ICON				= 1;
	public static final int BUTTON_BUY				= 2;
	public static final int ICON_SALE				= 3;
	public static final int NUMBER_PRICE_FIRST		= 4;
	public static final int NUMBER_PRICE_1_CRYSTAL	= 4;
	public static final int NUMBER_PRICE_10_CRYSTAL	= 5;
	public static final int NUMBER_PRICE_100_CRYSTAL	= 6;
	public static final int NUMBER_PRICE_1000_CRYSTAL	= 7;
	public static final int NUMBER_PRICE_10000_CRYSTAL	= 8;
	public static final int NUMBER_PRICE_100000_CRYSTAL	= 9;
	public static final int NUMBER_PRICE_1000000_CRYSTAL	= 10;
	public static final int NUMBER_PRICE_LAST		= 10;
	public static final int NUM_ELEMENTS			= 11;

	/**
	 * Indices into textBoxes.
	 */
	public static final int NUMBER_TEXT_INDEX		= 0;
	public static final int BONUS_TEXT_INDEX		= 1;
	public static final int MESSAGE_TEXT_INDEX		= 2;

	/**
	 * Only CRYSTAL and GIL get their own branches; NUM takes the non-GIL layout in setTypeId,
	 * hides the digits there, and uses the GIL text templates in setAmount and setBonus.
	 */
	public static enum CurrencyType
	{
	  CRYSTAL,
	  GIL,
	  NUM,
	}

	// Member variables.
	private ShopItemPanel.CurrencyType currencyType;
	/**
	 * These keep the last values set; setBonus reads amount for its charge tag.
	 */
	private int price;
	private int amount;
	private int bonus;
	private boolean sale;

	private AnimationAsset[] itemSprites = new AnimationAsset[NUM_ELEMENTS];
	private Button2[] buyButton = new Button2[1];
	private TextRenderer2[] textBoxes = new TextRenderer2[3];

	public ShopItemPanel()
	{
		// Set tag(for log).
		setTag("ShopItem");

		// All elements stay null until onAttach calls initElements, so any setter called earlier
		// throws NullPointerException.
		for (int count = 0 ; count < NUM_ELEMENTS ; ++count)
		{
			itemSprites[count] = null;
		}
	}

	//! Initialize.
	private void initElements()
	{
	  // Generate sprites.
	  for (int count = 0 ; count < NUM_ELEMENTS ; ++count)
	  {
		  // The eleven sprites and three text boxes are created through
		  // AppController.graphicRenderer, the button is attached as a child of this panel, and
		  // the button is then given the BUTTON_BUY sprite, so the sprites must exist before that
		  // call.
		  itemSprites[count] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
	  }

	  // Generate button.
	  for (int count = 0 ; count < 1 ; ++count)
	  {
		  buyButton[count] = (Button2) attach(new Button2());
	  }

	  // Generate text.
	  for (int count = 0 ; count < 3 ; ++count)
	  {
		  textBoxes[count] = AppController.graphicRenderer.addShape(new TextRenderer2());
	   }

	  // Set button.
	  buyButton[0].setSprite(itemSprites[BUTTON_BUY]);
	}

	/**
	 * Leaves the button in DEFAULT but disabled; tapBuyButton enables it again, and
	 * invalidateBuyButton and restoreBuyButton switch between INVALID and DEFAULT without changing
	 * whether it is enabled.
	 */
	public void prepareBuyButton()
	{
	  // Disable buy button.
	  buyButton[0].disable();

	  // Change buy button group.
	  buyButton[0].setState(Button2.State.DEFAULT);
	}

	public void invalidateBuyButton()
	{
	  buyButton[0].setState(Button2.State.INVALID);
	}

	public void restoreBuyButton()
	{
	  buyButton[0].setState(Button2.State.DEFAULT);
	}

	@Override
	public void onAttach()
	{

		// Creating the elements here, not in the constructor, means they exist only after the
		// panel is attached.
		logInfo("OnAwake", new Object[0]);

		// Initialize.
		initElements();
	}

	@Override
	public void onStart()
	{
	}

	public void OnExecute()
	{
	}

	@Override
	public void onUpdate()
	{
	}

	@Override
	public void onViewRotationBegin()
	{
	}

	@Override
	public void onViewRotationEnd()
	{
	}

	protected void onLayout(DisplayManager.Side side)
	{
	  switch (side)
	  {
	    default:
	    	break;
	  }
	}

	//! Set item position.
	public void setItemPosition(float x_value, float y_value, float z_value)
	{
	  // Only the frame is positioned; the icon, button, sale icon and digits are parented to it in
	  // setTypeId.
	  itemSprites[ITEM_FRAME].setPosition(x_value, y_value, z_value);
	}

	//! Set item transform.
	public void setItemTransform(float x, float y, float z, int time, MathUtil.Easing easing)
	{
	  itemSprites[ITEM_FRAME].moveBy(x, y, z, time, easing, 0);
	}

	//! Set amount text (shows amount plus extra).
	public void setAmount(int value, int extra)
	{
	  // Store amount.
	  amount = value;

	  // Convert total to string.
	  String string = String.valueOf(value + extra);

	  // The shown number is value plus extra, but only value is kept in amount: setAmount(100, 20)
	  // shows 120, and a later setBonus puts 100 in its charge tag.
	  FilePath format;
	  String tag;
	  // CRYSTAL reads one system text entry with the {CRYSTAL_NUM} tag, while GIL and NUM read
	  // another with {GIL_NUM}; the template is wrapped in FilePath so its replace can substitute
	  // the number.
	  if (currencyType == CurrencyType.CRYSTAL)
	  {
	    format = new FilePath(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0901002"));
	    tag = "{CRYSTAL_NUM}";
	  }
	  else
	  {
	    format = new FilePath(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0801002"));
	    tag = "{GIL_NUM}";
	  }

	  // Replace tag.
	  format.replace(tag, new FilePath(string));

	  textBoxes[NUMBER_TEXT_INDEX].setText(format.getValue(), TextRenderer2.Anchor.LEFT);
	}

	public void tapBuyButton()
	{
	  buyButton[0].enable();
	}

	/**
	 * Calling it again reloads the textures and redoes the placement for the new type.
	 */
	public void setTypeId(ShopItemPanel.CurrencyType type)
	{
	  // Store currency type.
	  currencyType = type;

	  // Setup elements.
	  if (currencyType == CurrencyType.GIL)
	  {
	      // Set item frame.
	      itemSprites[ITEM_FRAME].loadTextureAuto("ssa/shop/shop_item_frame1.ssa");

	      // Get item icon position.
	      Vec3 item_icon_transform = itemSprites[ITEM_FRAME].getBasePosition("hook_icon_item");
	      // The frame's own hook part is hidden, and the separate ITEM_ICON sprite is placed at
	      // its base position instead.
	      itemSprites[ITEM_FRAME].hidePart("hook_icon_item");

	      // Set item icon.
	      itemSprites[ITEM_ICON].loadTextureAuto("ssa/shop/shop_icon_item.ssa");
	      itemSprites[ITEM_ICON].hidePart("icon_01");
	      // GIL shows icon_02 and the other layout shows icon_01, both from the same icon texture.
	      itemSprites[ITEM_ICON].showPart("icon_02");
	      itemSprites[ITEM_ICON].setPosition(item_icon_transform);
	      itemSprites[ITEM_ICON].setParent(itemSprites[ITEM_FRAME]);

	      // Set text position.
	      Vec3 message_transform = itemSprites[ITEM_FRAME].getBasePosition("text_1");
	      // GIL frames have three text slots: the message at text_1, the number at text_2 and the
	      // bonus at text_3. The other layout hides the message box and puts the number and bonus
	      // at text_1 and text_2.
	      textBoxes[MESSAGE_TEXT_INDEX].setPosition(message_transform);
	      textBoxes[MESSAGE_TEXT_INDEX].show();
	      Vec3 item_transform = itemSprites[ITEM_FRAME].getBasePosition("text_2");
	      textBoxes[NUMBER_TEXT_INDEX].setPosition(item_transform);
	      Vec3 number_transform = itemSprites[ITEM_FRAME].getBasePosition("text_3");
	      textBoxes[BONUS_TEXT_INDEX].setPosition(number_transform);
	  }
	  else
	  {
	      // Set item frame.
	      itemSprites[ITEM_FRAME].loadTextureAuto("ssa/shop/shop_item_frame2.ssa");
	      
		  // Get item icon position.

	      Vec3 item_icon_transformm = itemSprites[0].getBasePosition("hook_icon_item");

	      // Set item icon.
	      itemSprites[ITEM_ICON].loadTextureAuto("ssa/shop/shop_icon_item.ssa");
	      itemSprites[ITEM_ICON].showPart("icon_01");
	      itemSprites[ITEM_ICON].hidePart("icon_02");
	      itemSprites[ITEM_ICON].setPosition(item_icon_transformm);
	      itemSprites[ITEM_ICON].setParent(itemSprites[ITEM_FRAME]);

	      // Set text position.
	      textBoxes[MESSAGE_TEXT_INDEX].hide();
	      Vec3 item_transform_1 = itemSprites[ITEM_FRAME].getBasePosition("text_1");
	      textBoxes[NUMBER_TEXT_INDEX].setPosition(item_transform_1);
	      Vec3 number_transform_1 = itemSprites[ITEM_FRAME].getBasePosition("text_2");
	      textBoxes[BONUS_TEXT_INDEX].setPosition(number_transform_1);
	  }

	  // Set text style.
	  textBoxes[NUMBER_TEXT_INDEX].addStyle(IconTable.styles[0]);
	  textBoxes[BONUS_TEXT_INDEX].addStyle(IconTable.styles[0]);

	  // Set text parent.
	  textBoxes[NUMBER_TEXT_INDEX].playAnimation(itemSprites[ITEM_FRAME], "textbox_1");
	  textBoxes[BONUS_TEXT_INDEX].playAnimation(itemSprites[ITEM_FRAME], "textbox_2");
	  textBoxes[MESSAGE_TEXT_INDEX].playAnimation(itemSprites[ITEM_FRAME], "textbox_0");

	  // Get buy button position.
	  itemSprites[ITEM_FRAME].getBasePosition("hook_button_buy");

	  // Set buy button.
	  itemSprites[BUTTON_BUY].loadTextureAuto("ssa/shop/shop_button_buy.ssa");
	  itemSprites[BUTTON_BUY].setPosition(0.0f, 0.0f, -1.0f);
	  itemSprites[BUTTON_BUY].setParent(itemSprites[ITEM_FRAME], "hook_button_buy");

	  // Get sale icon position.
	  itemSprites[ITEM_FRAME].getBasePosition("hook_icon_sale");

	  // Set sale icon.
	  itemSprites[ICON_SALE].loadTextureAuto("ssa/shop/shop_icon_sale.ssa");
	  itemSprites[ICON_SALE].setPosition(0.0f, 0.0f, -1.0f);
	  itemSprites[ICON_SALE].setParent(itemSprites[ITEM_FRAME], "hook_icon_sale");
	  // The sale icon starts hidden until setSaleVisible(true).
	  itemSprites[ICON_SALE].hide();

	  // For crystal.
	  if (currencyType == CurrencyType.CRYSTAL)
	  {
	    // Set price.
	    String label_names[] =
	      {
	        "hook_number_price_0xxxxxx",
	        "hook_number_price_x0xxxxx",
	        "hook_number_price_xx0xxxx",
	        "hook_number_price_xxx0xxx",
	        "hook_number_price_xxxx0xx",
	        "hook_number_price_xxxxx0x",
	        "hook_number_price_xxxxxx0",
	      };
	    // Each digit sprite is parented to its own hook on the frame and has the x, slash and
	    // percent parts of the number texture hidden so that only a digit shows; all seven start
	    // at 0 until setPrice runs.
	    for (int count = 0 ; count < 7 ; ++count)
	    {
	      itemSprites[NUMBER_PRICE_FIRST + count].loadTextureAuto("ssa/common/common_number_brown0.ssa");
	      itemSprites[NUMBER_PRICE_FIRST + count].setPosition(0.0f, 0.0f, -1.0f);
	      itemSprites[NUMBER_PRICE_FIRST + count].setParent(itemSprites[ITEM_FRAME], label_names[count]);
	      itemSprites[NUMBER_PRICE_FIRST + count].hidePart("icon_x");
	      itemSprites[NUMBER_PRICE_FIRST + count].hidePart("icon_slash");
	      itemSprites[NUMBER_PRICE_FIRST + count].hidePart("icon_percent");
	      itemSprites[NUMBER_PRICE_FIRST + count].showNumber(0);
	    }
	  }
	  else
	  {
	    // Hide number.
	    for (int count = 0 ; count < 7 ; ++count)
	    {
	      itemSprites[NUMBER_PRICE_FIRST + count].hide();
	    }
	  }
	}

	public void setPrice(int value)
	{
	  // Store price.
	  price = value;

	  // Convert price to string.
	  String string = String.valueOf(value);

	  // Any type but GIL writes digits, so the digit sprites should have been prepared by
	  // setTypeId(CRYSTAL). Seven digits cover 0 to 9,999,999; above that, the top sprite gets the
	  // whole leading part, so 12,345,678 puts 12 at index 4.
	  if (currencyType != CurrencyType.GIL)
	  {
	    itemSprites[NUMBER_PRICE_1_CRYSTAL].showNumber(price / 1000000);
	    itemSprites[NUMBER_PRICE_10_CRYSTAL].showNumber(price % 1000000 / 100000);
	    itemSprites[NUMBER_PRICE_100_CRYSTAL].showNumber(price % 100000 / 10000);
	    itemSprites[NUMBER_PRICE_1000_CRYSTAL].showNumber(price % 10000 / 1000);
	    itemSprites[NUMBER_PRICE_10000_CRYSTAL].showNumber(price % 1000 / 100);
	    itemSprites[NUMBER_PRICE_100000_CRYSTAL].showNumber(price % 100 / 10);
	    itemSprites[NUMBER_PRICE_1000000_CRYSTAL].showNumber(price % 10);

	    // Leading zeros are hidden, but the ones digit never is: 2,500 hides indices 4 to 6 and
	    // shows 2, 5, 0, 0, and a price of 0 shows a single 0.
	    if (price < 1000000)
	    {
	      itemSprites[NUMBER_PRICE_1_CRYSTAL].hide();
	    }
	    if (price < 100000)
	    {
	      itemSprites[NUMBER_PRICE_10_CRYSTAL].hide();
	    }
	    if (price < 10000)
	    {
	      itemSprites[NUMBER_PRICE_100_CRYSTAL].hide();
	    }
	    if (price < 1000)
	    {
	      itemSprites[NUMBER_PRICE_1000_CRYSTAL].hide();
	    }
	    if (price < 100)
	    {
	      itemSprites[NUMBER_PRICE_10000_CRYSTAL].hide();
	    }
	    if (price < 10)
	    {
	      itemSprites[NUMBER_PRICE_100000_CRYSTAL].hide();
	    }
	  }
	}

	public void setSaleVisible(boolean value)
	{
	  // Store data.
	  sale = value;

	  if (sale == true)
	  {
	    // Show icon.
	    itemSprites[ICON_SALE].show();
	  }
	  else
	  {
	    // Hide icon.
	    itemSprites[ICON_SALE].hide();
	  }
	}

	/**
	 * Centered, unlike the number and bonus boxes, which are left-anchored.
	 */
	public void setMessage(String value)
	{
	  // Set text.
	  textBoxes[MESSAGE_TEXT_INDEX].setText(value, TextRenderer2.Anchor.CENTER);
	}

	public void setBonus(int value)
	{
	  // Store data.
	  bonus = value;

	  // If bonus is none, off bonus text and back.
	  if (bonus == 0)
	  {
	    textBoxes[BONUS_TEXT_INDEX].hide();
	    return;
	  }

	  // Convert value to string.
	  String string = String.valueOf(value);

	  // Convert amount to string.
	  String string_amount = String.valueOf(amount);


	  // Store result.
	  FilePath result = null;

	  // Needs setAmount first, because the charge tag uses the stored amount. For CRYSTAL, a bonus
	  // of exactly 1 uses one template and any other non-zero value uses another; GIL and NUM
	  // always use a third. For example, amount 100 and bonus 20 fill {CHARGE_GIL} with 100 and
	  // {BONUS_GIL} with 20.
	  if (currencyType == CurrencyType.CRYSTAL)
	  {
	    // Allocate string.
	    FilePath format = null;
	    if (bonus == 1)
	    {
	      format = new FilePath(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0901003"));
	    }
	    else
	    {
	      format = new FilePath(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0901005"));
	    }

	    // Replace tags.
	    format.replace("{CHARGE_CRYSTAL}", new FilePath(string_amount));
	    format.replace("{BONUS_CRYSTAL}", new FilePath(string));

	    result = format;
	  }
	  else
	  {
	    // Allocate string.
	    FilePath format = new FilePath(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0801003"));

	    // Replace tags.
	    format.replace("{CHARGE_GIL}", new FilePath(string_amount));
	    format.replace("{BONUS_GIL}", new FilePath(string));

	    result = format;
	  }

	  textBoxes[BONUS_TEXT_INDEX].setHeight(20);
	  textBoxes[BONUS_TEXT_INDEX].setText(result.getValue(), TextRenderer2.Anchor.LEFT);
	}

	/**
	 * name is passed as the texture to load into the frame's hook_icon_item part.
	 */
	public void setItemName(String name)
	{
	  // Set item name.
	  itemSprites[ITEM_FRAME].loadPartTexture(name, "hook_icon_item");
	}

	/**
	 * Only the frame and the three text boxes are toggled; the other sprites are parented to the
	 * frame.
	 */
	public void show()
	{
	  // Enable all elements.
	  itemSprites[ITEM_FRAME].show();
	  textBoxes[NUMBER_TEXT_INDEX].show();
	  textBoxes[BONUS_TEXT_INDEX].show();
	  textBoxes[MESSAGE_TEXT_INDEX].show();
	}

	public void hide()
	{
	  // Disable all elements.
	  itemSprites[ITEM_FRAME].hide();
	  textBoxes[NUMBER_TEXT_INDEX].hide();
	  textBoxes[BONUS_TEXT_INDEX].hide();
	  textBoxes[MESSAGE_TEXT_INDEX].hide();
	}

	public Vec3 getItemFrame()
	{
	  return itemSprites[ITEM_FRAME].getPosition();
	}

	/**
	 * Reports the button's decided state, not whether it is enabled.
	 */
	public boolean isBuyButtonActive()
	{
	  return buyButton[0].isDecided();
	}

	/**
	 * Returns the frame sprite's isTransparent result unchanged.
	 */
	public boolean updateTouchState()
	{
	  return itemSprites[ITEM_FRAME].isTransparent();
	}
}
