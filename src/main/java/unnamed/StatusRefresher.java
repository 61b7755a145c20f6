package unnamed;

public class StatusRefresher extends StepTask {

    public int hpValue;
    public int mpValue;
    public int attackValue;
    public int defenseValue;

    @Override
    public boolean step() {
        // HP and MP go to both windows' horizontal and vertical bounds; attack and defence go to
        // the inside and outside settings.
        GpuRegisterViews.getViewA64().setShort(0, hpValue);
        GpuRegisterViews.getViewA66().setShort(0, hpValue);
        GpuRegisterViews.getViewA68().setShort(0, mpValue);
        GpuRegisterViews.getViewA70().setShort(0, mpValue);
        GpuRegisterViews.getViewA72().setShort(0, attackValue);
        GpuRegisterViews.getViewA74().setShort(0, defenseValue);
        return false;
    }
}
