/*
 * A seat in a turn-based dice battle, with health kept between 0 and 100, a target seat and a
 * pending stage. onScore turns a scored category into a heal, damage or a staged roll, and onEvent
 * dispatches follow-up events by value; both return an event code. Hits go through hitUnit, which
 * records the attacker in the victim's linkIndex. Seat 4 is what findNextAlive returns when no
 * living seat is found, and reset restores it for target and linkIndex.
 */
package unnamed;

public final class Combatant extends TurnController2 {
    public int health = 100;
    public int target = 4;
    public int linkIndex = 4; // previous attacker
    public int stage = 101;

    public final boolean isAlive() {
        return this.health > 0;
    }

    private int retargetTo(int unitIndex, boolean healSelf) {
        this.target = unitIndex;
        return healSelf ? 10 : 11;
    }

    public final int pickNextTarget() {
        this.target = this.seatIndex;
        return this.findNextAlive(true);
    }

    private int retargetBy(int step) {
        return retargetTo(step, false);
    }

    /**
     * Dead units are skipped, so damage and the attacker link are applied only to a seat whose
     * health is above 0.
     */
    private void hitUnit(int unitIndex, int power) {
        Combatant target = this.context.getSpecialSlot(unitIndex);
        if (target.isAlive()) {
            target.damage(power);
            target.sayLineIfDefeated();
            target.linkIndex = this.seatIndex;
            this.linkIndex = 4;
        }
    }

    /**
     * A Yahtzee-category score hits every other slot, while other categories hit the current
     * target only when the score is nonzero. 13 is returned either way.
     */
    private int applyEffect(int mode) {
        int power = this.scoreFor(mode);
        if (DiceRules.isYahtzeeCategory(mode)) {
            this.applyToAll(power);
        } else {
            if (power == 0) {
                return 13;
            }

            this.hitUnit(this.target, power);
        }

        return 13;
    }

    /**
     * Skips the slot at context.currentSlot. Every other slot goes through hitUnit, which ignores
     * dead units.
     */
    private void applyToAll(int power) {
        int count = this.context.slotCount;
        for (int i = 0; i < count; ++i) {
            if (i != this.context.currentSlot) {
                this.hitUnit(i, power);
            }
        }
    }

    public final void damage(int amount) {
        this.health -= amount;
        if (this.health < 0) {
            this.health = 0;
        }
    }

    @Override
    public final void reset() {
        super.reset();
        this.health = 100;
        this.target = 4;
        this.linkIndex = 4;
    }

    public final void heal(int amount) {
        this.health += amount;
        if (this.health > 100) {
            this.health = 100;
        }
    }

    private int healAndReset(int mode) {
        this.heal(this.scoreFor(mode));
        this.linkIndex = 4;
        return 8;
    }

    public final void updateTarget() {
        this.target = this.pickNextTarget();
    }

    /**
     * A roll of 1 to 20 sets stage 20, 21 to 50 sets stage 50, and anything higher sets stage 100;
     * finishStage acts on the stage later.
     */
    private int rollStage() {
        short roll = RandomUtil.randomShort((short) 1, (short) 100);
        if (roll <= 20) {
            this.stage = 20;
        } else if (roll <= 50) {
            this.stage = 50;
        } else {
            this.stage = 100;
        }
        return 25;
    }

    /**
     * Applies the stage chosen by rollStage using the mode 11 score, then resets stage to 101.
     * Stage 20 damages this unit but never below 1 health: with health 30 and amount 40, preview
     * is -10, so the damage is 29 and health ends at 1.
     */
    private int finishStage() {
        int eventCode;
        int mode = 11;
        int amount = this.scoreFor(mode);
        switch (this.stage) {
            case 20:
                int remainingHp = this.health;
                int preview = remainingHp - amount;
                this.damage(preview <= 0 ? remainingHp - 1 : amount);
                eventCode = 9;
                break;
            case 50:
                this.heal(amount);
                eventCode = 8;
                break;
            default:
                this.applyToAll(amount);
                eventCode = 13;
        }

        this.applyRule(mode);
        this.stage = 101;
        return eventCode;
    }

    private void sayLineIfDefeated() {
        if (ServiceFacade.isAdventure() && !this.isAlive() && this.playerProfile.getX() != 11) {
            this.sayLine(1);
        }
    }

    @Override
    public final int onScore(int mode) {
        if (mode == 11) {
            return this.rollStage();
        } else {
            int result = DiceRules.isUpperCategory(mode)
                    ? this.healAndReset(mode)
                    : this.applyEffect(mode);
            this.applyRule(mode);
            return result;
        }
    }

    @Override
    public final int onEvent(IndexPair action) {
        int value = action.getValue();
        int index = action.getIndex();
        if (value == 9) {
            return this.retargetTo(index, true);
        } else if (value == 10) {
            return this.retargetBy(index);
        } else if (value == 11) {
            return 27;
        } else if (value == 12) {
            return 12;
        } else if (value == 13 || value == 14) {
            this.phase = 2;
            return 14;
        } else {
            return value == 15 ? this.finishStage() : super.onEvent(action);
        }
    }

    /**
     * Walks the seats circularly from target for at most slotCount steps, skipping this unit's own
     * seat. Adding count before the modulo keeps the index nonnegative when stepping back: with
     * count 4, next 0 and step -1, the result is 3.
     */
    public final int findNextAlive(boolean forward) {
        int next = this.target;
        int count = this.context.slotCount;

        for (int step = forward ? 1 : -1, tries = 0; tries < count; ++tries) {
            next = (next + step + count) % count;
            if (this.context.getSpecialSlot(next).isAlive() && next != this.seatIndex) {
                return next;
            }
        }

        return 4;
    }

    public final boolean hasTarget() {
        return this.target != 4 && this.target != this.seatIndex && this.context.getSpecialSlot(this.target).isAlive();
    }

    /**
     * The field order here must match load: health as a short, then target and stage as single
     * bytes.
     */
    @Override
    public final void save(ByteBuffer output) {
        super.save(output);
        output.writeShort((short) this.health);
        output.writeByte((byte) this.target);
        output.writeByte((byte) this.stage);
    }

    @Override
    public final void load(ByteBuffer input) {
        super.load(input);
        this.health = input.readShort();
        this.target = input.readByte();
        this.stage = input.readByte();
    }

    public Combatant(StateMachine engine, int index) {
        super(engine, index);
    }

    @Override
    public final int getRemaining() {
        return this.health > 0 ? this.health : -1;
    }
}
