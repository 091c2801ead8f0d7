package unnamed;

public final class ShortStateHolder extends PositionedObject
{
    public short[] keyTable;

    public static ShortStateHolder castState(final Object o) {
        return (ShortStateHolder)o;
    }

    @Override
    public final void onFrameTick(final int time, final int elapsed) {
        // Does nothing while detached. Otherwise it interpolates keyTable at that time into values and
        // then refreshes.
        if (this.parent != null) {
            LookupTable.interpolate(time, this.values, this.keyTable);
            this.refresh();
        }
    }

    @Override
    public final void readFrom(final StateReader stateReader) {
        super.readFrom(stateReader);
        this.keyTable = LookupTable.asShortArray(stateReader.readObject((byte)89, false, false));
    }
}
