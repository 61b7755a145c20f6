/*
 * Constants computed once, when the interface initialises, by passing a fixed number through
 * Assert.scaleX or Assert.scaleY; the name does not show which, so check the call.
 */
package unnamed;

public interface FontResourceKeys {
    int fontKey01 = Assert.scaleX(16);
    int fontKey02 = Assert.scaleX(184);
    int fontKey03 = Assert.scaleY(288);
    int fontKey04 = Assert.scaleX(10);
    int fontKey05 = Assert.scaleX(154);
    int fontKey06 = Assert.scaleX(308);
    int fontKey07 = Assert.scaleY(232);
    int fontKey08 = Assert.scaleX(42);
    int fontKey09 = Assert.scaleX(160);
    int fontKey10 = Assert.scaleX(96);
    int fontKey11 = Assert.scaleY(48);
    int fontKey12 = Assert.scaleX(359);
    int fontKey13 = Assert.scaleY(147);
}
