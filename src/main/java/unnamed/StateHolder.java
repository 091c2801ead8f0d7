package unnamed;

/**
 * Thin wrapper that forwards playback controls to one SoundPlayer.
 */
public final class StateHolder {
    public SoundPlayer state;

    public StateHolder() {
        this.state = new SoundPlayer();
    }

    public static StateHolder[] createArray(int length) {
        StateHolder[] states = new StateHolder[length];

        for(int i = 0; i < length; ++i) {
            states[i] = new StateHolder();
        }

        return states;
    }

    public void start() {
        this.state.play();
    }

    public void stop() {
        this.state.rewind();
    }

    /**
     * Takes effect when the player next starts.
     */
    public void setEnabled(boolean looping) {
        this.state.looping = looping;
    }

    public boolean isActive() {
        return this.state.isPlaying();
    }

    public void reset() {
        this.state.pause();
    }

    public void attach(SaveData data) {
        this.state.load(data);
    }
}
