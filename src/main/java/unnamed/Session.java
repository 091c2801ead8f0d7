package unnamed;

public final class Session extends Subscriber {
    public CString raw = new CString();

    public Session() {
        new String();
    }

    @Override
    public final void onChange(int p1, int p2) {
    }

    public final void apply(StateReader reader) {
        raw.readFrom(reader);
        // Appends the persistent-record lookup of the text just read onto that same text.
        raw.append(GameScreen4.newPersistentRecord().lookup(raw));
    }
}
