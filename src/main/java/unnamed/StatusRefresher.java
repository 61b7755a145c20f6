package unnamed;

public class StatusRefresher extends StepTask {

    public int hpValue;
    public int mpValue;
    public int attackValue;
    public int defenseValue;

    @Override
    public boolean step() {
        // HP and MP go to both their register and its mirror; attack and defence go to one
        // register each.
        Platform.hpRegister().write(0, hpValue);
        Platform.hpMirrorRegister().write(0, hpValue);
        Platform.mpRegister().write(0, mpValue);
        Platform.mpMirrorRegister().write(0, mpValue);
        Platform.attackRegister().write(0, attackValue);
        Platform.defenseRegister().write(0, defenseValue);
        return false;
    }
}
