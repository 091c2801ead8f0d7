package unnamed;

public final class Session extends Subscriber {
    public CString raw = new CString();

    public Session() {
    }

    @Override
    public final void onFrameTick(int time, int elapsed) {
    }

    public final void apply(StateReader reader) {
        raw.readFrom(reader);
        // Appends the persistent record, which is empty, onto the text just read.
        raw.append(GameScreen4.newPersistentRecord());
    }
}
