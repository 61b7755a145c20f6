/*
 * Base for dialogs that share ModalDialog's phases and add a size, together with tables of frame
 * layouts and text box hook names.
 */
package unnamed;

public abstract class CommonDialog extends ModalDialog {
    public enum Size
    {
        SMALL,
        LARGE,
        LARGE_LABEL,
        NUM,
        NONE
    }
    public enum Position
    {
        CENTER,
        TOP,
        TITLE,
        NUM
    }
    protected static final String[] frameSprites = new String[]{ "ssa/common/lyt_dialog_common_s_1.ssa", "ssa/common/lyt_dialog_common_l_2.ssa",
            "ssa/common/lyt_dialog_common_l_1.ssa" };
    /**
     * One row of three text box hook names per layout, listed in the same order as frameSprites.
     */
    protected static final String[][] textBoxNames = new String[][] { {"textbox_1", "", ""}, {"textbox_1", "textbox_2", ""},
            {"textbox_2", "textbox_3", "textbox_1"}};
    protected Size size;

    public CommonDialog(){
        size = Size.NONE;
        this.setTag("CommonDialog");
    }

}
