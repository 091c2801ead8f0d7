/*
 * Listens for key 16 held down for 2000 ms of frame time, then opens an entry window. Keys 7 to 16
 * pressed in that window go into buffer and are matched against the patterns in GameApp's
 * cheatCodes table. tracker is registered while the key is held or entry is open, and onFrameTick
 * drives both the hold timer and the idle timeout. A full match on a pattern that is already done
 * clears it; otherwise the pattern is marked done with a value from its trailing digits. finish
 * closes entry, puts back the value swapped out by startEntry and unregisters.
 */
package unnamed;

/**
 * 作弊码输入
 */
public final class CheatCodeInput extends EventListener {
    /**
     * Registering this wrapper is what makes onFrameTick run; unregister stops the ticks.
     */
    public DelegateWrapper tracker;
    /**
     * Milliseconds key 16 has been held while entry is not yet open.
     */
    public int timer;
    /**
     * 标志
     */
    public boolean active;
    public int[] buffer;
    /**
     * 按键模式
     */
    public int mode;
    /**
     * Number of keys stored in buffer during the current entry.
     */
    public int count;
    /**
     * Milliseconds since the last key press while entry is open; onKey resets it.
     */
    public int elapsed;
    /**
     * Value that startEntry took out of tileState with exchangeSlot(0); finish swaps it back.
     */
    public int savedLevel;

    public CheatCodeInput() {
        super();
        this.buffer = null;
        this.mode = 0;
        (this.tracker = new DelegateWrapper()).delegate = this;
        this.buffer = new int[16];
    }

    /**
     * Returns 0 on a prefix mismatch, 2 when the input length equals the pattern plus its trailing
     * digits, and 1 otherwise, meaning keep typing. Only the first keyCount keys are compared.
     */
    private static int matchPattern(final ActionEntry actionEntry, final int[] input, final int inputLength) {
        final int[] values = actionEntry.values;
        final int keyCount = actionEntry.keyCount;
        final int digitCount = actionEntry.digitCount;
        // Only the first keyCount keys must match; the trailing digits can be any keys.
        final int min = RandomUtil.min(inputLength, keyCount);
        int result;
        for (int i = 0; i < min; ++i) {
            if (input[i] != values[i]) {
                result = 0;
                return result;
            }
        }
        if (inputLength == keyCount + digitCount) {
            result = 2;
        } else {
            result = 1;
        }
        return result;
    }

    private void startEntry() {
        this.savedLevel = GameApp.getApp().tileState.exchangeSlot(0);
        this.active = true;
        this.elapsed = (this.count = 0);
    }

    private void onDigit(final int status) {
        // A key outside 7 to 16 leaves noPartialMatch true, so entry ends at once. The first table
        // entry (of up to 15, nulls skipped) that fully matches toggles its done state and ends
        // entry. If nothing matches fully, entry continues only while at least one pattern still
        // matches as a prefix.
        boolean noPartialMatch = true;
        if (status >= 7 && status <= 16) {
            this.buffer[this.count++] = status;
            final SlotTable slotTable = GameApp.getApp().cheatCodes;
            int i = 0;
            while (i < 15) {
                final ActionEntry slot = slotTable.getSlot(i);
                if (slot == null) {
                    i++;
                } else {
                    final int matchPattern = matchPattern(slot, this.buffer, this.count);
                    if (matchPattern == 2) {
                        if (slot.done) {
                            slot.clearDone();
                            this.finish();
                            return;
                        }
                        slot.markDone(patternValue(slot, this.buffer, this.count));
                        this.finish();
                        return;
                    } else {
                        if (matchPattern == 1) {
                            noPartialMatch = false;
                        }
                        ++i;
                    }
                }
            }
        }
        if (noPartialMatch) {
            this.finish();
        }
    }

    /**
     * Builds a decimal number from the last digitCount keys, oldest first. For example, keys mapping
     * to 1, 2, 3 give 123.
     */
    private static int patternValue(final ActionEntry actionEntry, final int[] input, final int inputLength) {
        int digitsLeft = actionEntry.digitCount;
        int value = 0;
        while (true) {
            final int fromEnd = digitsLeft - 1;
            if (digitsLeft <= 0) {
                break;
            }
            digitsLeft = fromEnd;
            value = value * 10 + TextHelper.slotIndexOf(input[inputLength - 1 - fromEnd]);
        }
        return value;
    }

    private void finish() {
        if (this.active) {
            final SlotHolder tileState = GameApp.getApp().tileState;
            // The swap back happens only if tileState's slot still holds the 0 that startEntry put
            // there.
            if (tileState.slot == 0) {
                this.savedLevel = tileState.exchangeSlot(this.savedLevel);
            }
            this.active = false;
        }
        this.mode = 0;
        this.tracker.unregister();
    }

    @Override
    public final void onFrameTick(final int time, final int elapsed) {
        // Holding the key: time builds up until 2000 ms, then entry opens. Key released before
        // that: ticks stop. Entry open after release: it times out 3000 ms after the last key.
        // While entry is open and the key is still held, nothing happens here.
        if (this.mode == 16 && !this.active) {
            this.timer += elapsed;
            if (this.timer >= 2000) {
                this.startEntry();
            }
        } else if (this.mode != 16 && !this.active) {
            this.tracker.unregister();
        } else if (this.mode != 16) {
            this.elapsed += elapsed;
            if (this.elapsed >= 3000) {
                this.finish();
            }
        }
    }

    /**
     * Only digits pressed during active entry are consumed. The release of the held key resets the
     * mode (the automatic presses of SequenceTimer release other keys); releases are never consumed.
     */
    public final boolean onKey(final int key, final boolean released) {
        final boolean notConsumed = false;
        boolean consumed;
        if (!released) {
            if (this.active) {
                this.elapsed = 0;
                this.onDigit(key);
                consumed = true;
            } else {
                consumed = notConsumed;
                // Outside entry, only a first press of key 16 while no key is held starts the hold
                // timer and registers for ticks.
                if (key == 16) {
                    consumed = notConsumed;
                    if (this.mode == 0) {
                        this.mode = key;
                        this.timer = 0;
                        this.tracker.register();
                        consumed = notConsumed;
                    }
                }
            }
        } else if (key == this.mode) {
            this.mode = 0;
            consumed = notConsumed;
        } else {
            consumed = notConsumed;
        }
        return consumed;
    }
}
