/*
 * Holds screen coordinates for menus, buttons, lists and the shop, each a design-space value
 * passed through Assert.scaleX or scaleY. As interface fields they are implicitly public static
 * final, so each is computed once when the interface is initialized, and a later change to the
 * scale does not reach them. A class that implements this interface also inherits ThresholdTable's
 * constants.
 */
package unnamed;

public interface LayoutConstants extends ThresholdTable {
    int FRAME_X = Assert.scaleX(74);
    int FRAME_Y = Assert.scaleY(98);
    int FRAME_INNER_X = Assert.scaleX(62);
    int SIDE_X = Assert.scaleX(388);
    int SIDE_Y = Assert.scaleY(134);
    int TOP_LIST_X = Assert.scaleX(2);
    int TOP_LIST_Y = Assert.scaleY(84);
    int TOP_X = Assert.scaleX(2);
    int TOP_Y = Assert.scaleY(54);
    int MENU3_LEFT_X = Assert.scaleX(230);
    int MENU3_RIGHT_X = Assert.scaleX(350);
    /**
     * The three-, two- and one-line menus share the same columns and the bottom line at 232. The
     * two-line form drops the middle line at 212, and the one-line form keeps only the bottom
     * line.
     */
    int MENU3_LINE1_Y = Assert.scaleY(192);
    int MENU3_LINE2_Y = Assert.scaleY(212);
    int MENU3_LINE3_Y = Assert.scaleY(232);
    int MENU2_LEFT_X = Assert.scaleX(230);
    int MENU2_RIGHT_X = Assert.scaleX(350);
    int MENU2_LINE1_Y = Assert.scaleY(192);
    int MENU2_LINE2_Y = Assert.scaleY(232);
    int MENU1_LEFT_X = Assert.scaleX(230);
    int MENU1_RIGHT_X = Assert.scaleX(350);
    int MENU1_LINE_Y = Assert.scaleY(232);
    int CURSOR_X = Assert.scaleX(6);
    int CURSOR_Y = Assert.scaleY(126);
    int LABEL_X = Assert.scaleX(190);
    int LABEL_Y = Assert.scaleY(62);
    int INDENT_X = Assert.scaleX(18);
    int MESSAGE_X = Assert.scaleX(390);
    /**
     * The y moves up as Assert.getOffset() grows: an offset of 0 gives scaleY(109), and an offset
     * of 2 gives scaleY(107).
     */
    int MESSAGE_Y = Assert.scaleY(110 - (Assert.getOffset() + 1));
    int NAME_X = Assert.scaleX(26);
    int NAME_Y = Assert.scaleY(112);
    int STATUS_X = Assert.scaleX(82);
    int STATUS_Y = Assert.scaleY(180);
    int DETAIL_X = Assert.scaleX(154);
    int DETAIL_Y = Assert.scaleY(64);
    int BOTTOM_LEFT_X = Assert.scaleX(10);
    int BOTTOM_LEFT_Y = Assert.scaleY(288);
    int BOTTOM_RIGHT_X = Assert.scaleX(310);
    int BOTTOM_RIGHT_Y = Assert.scaleY(288);
    /**
     * The four buttons sit 112 apart at 6, 118, 230 and 342, on the same row as the bottom corner
     * labels.
     */
    int BUTTON_1_X = Assert.scaleX(6);
    int BUTTON_1_Y = Assert.scaleY(288);
    int BUTTON_2_X = Assert.scaleX(118);
    int BUTTON_2_Y = Assert.scaleY(288);
    int BUTTON_3_X = Assert.scaleX(230);
    int BUTTON_3_Y = Assert.scaleY(288);
    int BUTTON_4_X = Assert.scaleX(342);
    int BUTTON_4_Y = Assert.scaleY(288);
    /**
     * Shop cursor spots, placed beside the shop's own labels: buy and sell at (66, 40) and
     * (278, 40), exit at (414, 296), back and quit at (90, 294) and (390, 294). The list steps 156
     * by 84, the bag grid 140 by 62 and the party row 112.
     */
    int MENU_BUY_X = Assert.scaleX(42);
    int MENU_SELL_X = Assert.scaleX(254);
    int MENU_Y = Assert.scaleY(40);
    int MENU_EXIT_X = Assert.scaleX(390);
    int MENU_EXIT_Y = Assert.scaleY(296);
    int BACK_X = Assert.scaleX(66);
    int QUIT_X = Assert.scaleX(366);
    int BUTTON_Y = Assert.scaleY(294);
    int LIST_X = Assert.scaleX(10);
    int LIST_Y = Assert.scaleY(124);
    int STOCK_X = Assert.scaleX(10);
    int STOCK_Y = Assert.scaleY(124);
    int ARROW_X = Assert.scaleX(450);
    int PARTY_X = Assert.scaleX(8);
    int PARTY_Y = Assert.scaleY(168);
    int PARTY_STEP = Assert.scaleX(112);
    int MEMBER_X = Assert.scaleX(8);
    int MEMBER_Y = Assert.scaleY(168);
    int MEMBER_STEP = Assert.scaleX(112);

}
