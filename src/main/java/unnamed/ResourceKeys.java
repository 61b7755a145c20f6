/*
 * Constants computed once, when the interface initialises, each by Assert.scaleX or Assert.scaleY
 * applied to a fixed number.
 */
package unnamed;

public interface ResourceKeys {
    int resource01 = Assert.scaleX(8);
    int resource02 = Assert.scaleY(62);
    int resource03 = Assert.scaleY(92);
    int resource04 = Assert.scaleX(0);
    int resource05 = Assert.scaleY(100);
    int resource06 = Assert.scaleY(94);
    int resource07 = Assert.scaleX(12);
    int resource08 = Assert.scaleY(184);
    /**
     * Some names share a computation: resource09 and resource17 both come from scaleX(104), and
     * resource13 and resource23 both from scaleY(288), so editing one leaves the other unchanged.
     */
    int resource09 = Assert.scaleX(104);
    int resource10 = Assert.scaleX(6);
    int resource11 = Assert.scaleX(218);
    int resource12 = Assert.scaleX(354);
    int resource13 = Assert.scaleY(288);
    int resource14 = Assert.scaleY(36);
    int resource15 = Assert.scaleX(38);
    int resource16 = Assert.scaleY(168);
    int resource17 = Assert.scaleX(104);
    int resource18 = Assert.scaleX(398);
    int resource19 = Assert.scaleY(80);
    int resource20 = Assert.scaleY(204);
    int resource21 = Assert.scaleX(10);
    int resource22 = Assert.scaleX(308);
    int resource23 = Assert.scaleY(288);
}
