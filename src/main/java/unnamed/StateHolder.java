/*
 * Wraps one SoundPlayer and forwards play, rewind, pause and loading to it. createArray builds an
 * array with a fresh player in every element.
 */
package unnamed;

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
        // Stopping rewinds the player rather than pausing it.
        this.state.rewind();
    }

    /**
     * Takes effect when the player next starts.
     */
    public void setLooping(boolean looping) {
        this.state.looping = looping;
    }

    public boolean isPaused() {
        return this.state.isPaused();
    }

    public void pause() {
        this.state.pause();
    }

    public void attach(SaveData data) {
        this.state.load(data);
    }
}
