/*
 * Defines int positions, each a literal design value passed through Assert.screenX or
 * Assert.screenY. Four of them subtract Assert.screenYShift() first, and two copy an earlier
 * field. Because these are method calls, the fields are not compile-time constants. They are
 * evaluated once, in declaration order, when the interface is initialized, and keep whatever the
 * helpers returned then.
 */
package unnamed;

public interface UiLayoutConstants {
    /**
     * The helper, not the name, tells which side a value is on: uiLayoutA goes through screenY,
     * while B and C go through screenX.
     */
    int uiLayoutA  = (Assert.screenY(26));
    int uiLayoutB  = (Assert.screenX(34));
    int uiLayoutC  = (Assert.screenX(456));
    int uiLayoutD  = (Assert.screenY(60));
    int uiLayoutE  = (Assert.screenY(46));
    int uiLayoutF  = (Assert.screenX(10));

    int uiLayoutZ  = (Assert.screenX(241));
    int uiLayoutBigA  = (Assert.screenX(308));
    int uiLayoutBigB  = (Assert.screenY(288));
    int uiLayoutBigC  = (Assert.screenX(72));
    /**
     * BigD to BigG are 18, 82, 146 and 210, which are 64 apart and equal to
     * EffectFileTable.pckOffsets, but here they are passed through screenY.
     */
    int uiLayoutBigD  = (Assert.screenY(18));
    int uiLayoutBigE  = (Assert.screenY(82));
    int uiLayoutBigF  = (Assert.screenY(146));
    int uiLayoutBigG  = (Assert.screenY(210));
    /**
     * Same input as uiLayoutBigA but computed on its own; BigM and BigO repeat 310 in the same
     * way.
     */
    int uiLayoutBigH  = (Assert.screenX(308));
    int uiLayoutBigI  = (Assert.screenY(22));
    int uiLayoutBigJ  = (Assert.screenX(54));
    int uiLayoutBigK  = (Assert.screenY(100));
    int uiLayoutBigL  = (Assert.screenX(100));
    int uiLayoutBigM  = (Assert.screenX(310));
    int uiLayoutBigN  = (Assert.screenY(212));
    int uiLayoutBigO  = (Assert.screenX(310));
    int uiLayoutBigP  = (Assert.screenY(232));
    int uiLayoutBigQ  = (Assert.screenX(24));
    int uiLayoutBigR  = (Assert.screenX(116));
    int uiLayoutBigS  = (Assert.screenX(196));
    int uiLayoutBigT  = (Assert.screenX(6));
    int uiLayoutBigU  = (Assert.screenX(140));
    int uiLayoutBigV  = (Assert.screenY(80));
    int uiLayoutBigW  = (Assert.screenX(6));
    int uiLayoutBigX  = (Assert.screenX(200));
    int uiLayoutBigY  = (Assert.screenY(60));
    int uiLayoutBigZ  = (Assert.screenX(386));
    int uiLayoutAa  = (Assert.screenY(48));
    /**
     * Copies uiLayoutBigZ's result. Java allows this read by name only after BigZ is declared, so
     * this field must stay below BigZ.
     */
    int uiLayoutAb  = (uiLayoutBigZ);
    int uiLayoutAc  = (Assert.screenY(200));
    int uiLayoutAd  = (Assert.screenX(34));
    int uiLayoutAe  = (Assert.screenY(58));
    int uiLayoutAf  = (Assert.screenX(60));
    int uiLayoutAg  = (Assert.screenY(140));
    int uiLayoutAh  = (Assert.screenX(384));
    int uiLayoutAi  = (Assert.screenY(214));
    int uiLayoutAj  = (Assert.screenX(24));
    int uiLayoutAk  = (Assert.screenX(196));
    int uiLayoutAl  = (Assert.screenX(72));
    int uiLayoutAm  = (Assert.screenX(184));
    int uiLayoutAn  = (Assert.screenX(296));
    int uiLayoutAo  = (Assert.screenY(108));
    int uiLayoutAp  = (Assert.screenX(74));
    int uiLayoutAq  = (Assert.screenY(82));
    int uiLayoutAr  = (Assert.screenX(184));
    int uiLayoutAs  = (Assert.screenY(138));
    int uiLayoutAt  = (Assert.screenX(6));
    int uiLayoutAu  = (Assert.screenY(142));
    int uiLayoutAv  = (Assert.screenX(28));
    int uiLayoutAw  = (Assert.screenY(142));
    int uiLayoutAx  = (Assert.screenX(70));
    int uiLayoutAy  = (Assert.screenY(80));
    int uiLayoutAz  = (Assert.screenX(24));
    int uiLayoutAaA  = (Assert.screenX(128));
    int uiLayoutAaB  = (Assert.screenX(232));
    int uiLayoutAaC  = (Assert.screenX(188));
    int uiLayoutAaD  = (Assert.screenY(132));
    int uiLayoutAaE  = (Assert.screenX(188));
    int uiLayoutAaF  = (Assert.screenY(212));
    int uiLayoutAaG  = (Assert.screenX(384));
    /**
     * AaH to AaK step by 14 design units: 53, 67, 81 and 95.
     */
    int uiLayoutAaH  = (Assert.screenY(53));
    int uiLayoutAaI  = (Assert.screenY(67));
    int uiLayoutAaJ  = (Assert.screenY(81));
    int uiLayoutAaK  = (Assert.screenY(95));
    int uiLayoutAaL  = (Assert.screenX(10));
    int uiLayoutAaM  = (Assert.screenX(70));
    int uiLayoutAaN  = (Assert.screenY(60));
    int uiLayoutAaO  = (Assert.screenX(6));
    int uiLayoutAaP  = (Assert.screenX(310));
    int uiLayoutAaQ  = (Assert.screenY(110));
    int uiLayoutAaR  = (Assert.screenX(352));
    int uiLayoutAaS  = (Assert.screenY(204));
    int uiLayoutAaT  = (Assert.screenX(352));
    int uiLayoutAaU  = (Assert.screenY(224));
    int uiLayoutAaV  = (Assert.screenX(26));
    /**
     * The shift comes off the design value before screenY runs, for example 64 minus the shift,
     * rather than off the converted result.
     */
    int uiLayoutAaW  = (Assert.screenY(64 - Assert.screenYShift()));
    int uiLayoutAaX  = (Assert.screenX(188));
    int uiLayoutAaY  = (Assert.screenX(238));
    int uiLayoutAaZ  = (Assert.screenY(90));
    int uiLayoutBa  = (Assert.screenY(136));
    int uiLayoutBb  = (Assert.screenX(100));
    int uiLayoutBc  = (Assert.screenY(164));
    int uiLayoutBd  = (Assert.screenX(352));
    /**
     * Be and Bf are 20 apart, like AaS and AaU and like BigN and BigP.
     */
    int uiLayoutBe  = (Assert.screenY(162));
    int uiLayoutBf  = (Assert.screenY(182));
    int uiLayoutBg  = (Assert.screenX(136));

    /**
     * Takes uiLayoutBg's value and must stay after it, for the same reason as uiLayoutAb.
     */
    int uiLayoutBh  = (uiLayoutBg);

    int uiLayoutBi  = (Assert.screenX(26));
    int uiLayoutBj  = (Assert.screenX(152));
    int uiLayoutBk  = (Assert.screenX(258));
    int uiLayoutBl  = (Assert.screenX(114));
    int uiLayoutBm  = (Assert.screenY(60));
    int uiLayoutBn  = (Assert.screenY(118));
    int uiLayoutBo  = (Assert.screenX(72));
    int uiLayoutBp  = (Assert.screenY(136));
    int uiLayoutBq  = (Assert.screenX(68));
    /**
     * uiLayoutBw below uses the identical expression; each is computed separately.
     */
    int uiLayoutBr  = (Assert.screenY(68 - Assert.screenYShift()));
    int uiLayoutBs  = (Assert.screenX(52));
    int uiLayoutBt  = (Assert.screenY(50));
    int uiLayoutBu  = (Assert.screenX(52));
    int uiLayoutBv  = (Assert.screenY(174));
    int uiLayoutBw  = (Assert.screenY(68 - Assert.screenYShift()));
    int uiLayoutBx  = (Assert.screenX(310));
    int uiLayoutBy  = (Assert.screenX(290));
    int uiLayoutBz  = (Assert.screenX(328));
    int uiLayoutBA  = (Assert.screenX(362));
    int uiLayoutBB  = (Assert.screenX(260));
    int uiLayoutBC  = (Assert.screenY(68));
    /**
     * The fourth shifted value, starting from 28.
     */
    int uiLayoutBD  = (Assert.screenY(28 - Assert.screenYShift()));
    int uiLayoutBE  = (Assert.screenY(16));
}
