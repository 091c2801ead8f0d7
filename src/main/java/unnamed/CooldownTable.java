/*
 * Keeps a cooldown counter for each of 13 categories and stores it after the base StatBlock data,
 * reading and writing the 13 values as shorts in index order. A category counts as set while its
 * counter is above zero. Each assign call ages every counter before it marks the newly scored one.
 */
package unnamed;

public final class CooldownTable extends StatBlock {
    public int[] cooldowns = new int[13];

    @Override
    public final int baseScore() {
        return 2;
    }

    @Override
    public final void readFrom(ByteBuffer buffer) {
        super.readFrom(buffer);
        for (int i = 0; i < 13; ++i) {
            this.cooldowns[i] = buffer.readShort();
        }
    }

    @Override
    public final boolean isSet(int index) {
        return this.cooldowns[index] > 0;
    }

    /**
     * When a category is scored, all active cooldowns decay by 1,
     * and the scored category (unless it is 12) is set to 3.
     */
    @Override
    public final void assign(int categoryIndex, DiceHand diceHand) {
        for (int i = 0; i < 13; ++i) {
            if (this.cooldowns[i] > 0) {
                --this.cooldowns[i];
            }
        }
        // Decay runs first, so the scored category ends at 3, not 2. For example, a category left
        // at 1 drops to 0 and is free again.
        if (categoryIndex != 12) {
            this.cooldowns[categoryIndex] = 3;
        }
    }

    @Override
    public final void writeTo(ByteBuffer buffer) {
        super.writeTo(buffer);
        for (int i = 0; i < 13; ++i) {
            buffer.writeShort((short) this.cooldowns[i]);
        }
    }

    public final int getCooldown(int categoryIndex) {
        return this.cooldowns[categoryIndex];
    }

    @Override
    public final boolean shouldUpgrade(DiceHand diceHand) {
        return false;
    }

    @Override
    public final void reset() {
        for (int i = 0; i < 13; ++i) {
            this.cooldowns[i] = 0;
        }
    }

    @Override
    public final boolean isJoker(DiceHand diceHand) {
        return false;
    }

    @Override
    public final void increment() {}
}
