/*
 * Keeps per-context input translation state and turns an incoming code into an action code in up
 * to three stages. getActionCode first consults an override table while altLock or altActive is
 * set. Otherwise, or when the table has no match, it uses keyToAction, whose unlisted codes fall
 * to keyCodeToAction and from there to 0. If shiftActive is set, applyShift finally moves 29 to 54
 * up by 26. getInstance gives one instance per GameContext, and its first call runs the
 * constructor, which writes fixed values into GameScreen4 cells and sets the view scale to 1.0.
 */
package unnamed;

import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

public final class SoundSettings {
    /**
     * Either this or altActive switches mapActionCode to its override table; within this class
     * only the constructor writes it, to false.
     */
    public boolean altLock;
    /**
     * Flipped by toggleAlt; starts false by Java default.
     */
    public boolean altActive;
    /**
     * Flipped by toggleShift and starts false; when true, getActionCode passes every result
     * through applyShift.
     */
    public boolean shiftActive;

    /**
     * Runs through getInstance once per GameContext. It writes six fixed cell values, then the
     * default bindings, then the scale; all of these are side effects on shared objects, not
     * fields of this instance.
     */
    public SoundSettings() {
        this.altLock = false;
        GameScreen4.getInstance().storeCell(20, 5);
        GameScreen4.getInstance().storeCell(26, 5);
        GameScreen4.getInstance().storeCell(22, 6);
        GameScreen4.getInstance().storeCell(23, 6);
        GameScreen4.getInstance().storeCell(27, 6);
        GameScreen4.getInstance().storeCell(143, 5);
        // Always passes true here, so cells 147 to 151 receive 1 to 5.
        applyDefaultBindings(true);
        // A volume of 128 maps to a view scale of exactly 1.0, since setViewScale divides by 128.
        setViewScale((short)128);
    }

    /**
     * Creates the instance on the first call for a context and returns that same object
     * afterwards, so the constructor's writes to GameScreen4 and the view happen once per context.
     */
    public static SoundSettings getInstance() {
        GameContext ctx = GameContext.current();
        if (ctx.soundSettings == null) {
            ctx.soundSettings = new SoundSettings();
        }
        return ctx.soundSettings;
    }

    /**
     * Divides in float, so 128 gives 1.0, 64 gives 0.5 and 192 gives 1.5; the largest short,
     * 32767, gives just under 256.0.
     */
    private static void setViewScale(short volume) {
        FlAndroidApp.instance.getView().setScale(((float)volume) / 128.0F);
    }

    /**
     * With true, cells 147 to 151 get 1 to 5 in cell-number order (149 gets 3 and 150 gets 4,
     * whatever the write order); with false the same five cells get 0.
     */
    private static void applyDefaultBindings(boolean enable) {
        if (enable) {
            GameScreen4.getInstance().storeCell(147, 1);
            GameScreen4.getInstance().storeCell(148, 2);
            GameScreen4.getInstance().storeCell(150, 4);
            GameScreen4.getInstance().storeCell(149, 3);
            GameScreen4.getInstance().storeCell(151, 5);
        } else {
            GameScreen4.getInstance().storeCell(147, 0);
            GameScreen4.getInstance().storeCell(148, 0);
            GameScreen4.getInstance().storeCell(150, 0);
            GameScreen4.getInstance().storeCell(149, 0);
            GameScreen4.getInstance().storeCell(151, 0);
        }
    }

    /**
     * First lookup stage: listed codes map directly, and any code not listed goes to
     * keyCodeToAction. A code listed in both tables takes this table's value, so code 8 gives 8
     * here, not the 23 the second table holds.
     */
    private static int keyToAction(int key) {
        switch (key) {
            // Codes 1 to 4 give 26, 27, 145 and 22; codes 5 and 6 are not listed, reach
            // keyCodeToAction and come back as 0.
            case 1:
                return 26;
            case 2:
                return 27;
            case 3:
                return 145;
            case 4:
                return 22;
            // Codes 7 to 18 map to themselves.
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            case 14:
                return 14;
            case 15:
                return 15;
            case 16:
                return 16;
            case 17:
                return 17;
            case 18:
                return 18;
            // Codes 19 to 22 map down to 1 to 4, and 23 maps to 20.
            case 19:
                return 1;
            case 20:
                return 2;
            case 21:
                return 3;
            case 22:
                return 4;
            case 23:
                return 20;
            // 24 and 25 map to themselves; 26 and 27 are not listed and end at 0 in the second
            // table.
            case 24:
                return 24;
            case 25:
                return 25;
            // 28 gives 23, as does 67 further down; the order of cases in a switch does not change
            // the result.
            case 28:
                return 23;
            // 29 to 54 map to themselves, which is exactly the range applyShift moves up by 26.
            case 29:
                return 29;
            case 30:
                return 30;
            case 31:
                return 31;
            case 32:
                return 32;
            case 33:
                return 33;
            case 34:
                return 34;
            case 35:
                return 35;
            case 36:
                return 36;
            case 37:
                return 37;
            case 38:
                return 38;
            case 39:
                return 39;
            case 40:
                return 40;
            case 41:
                return 41;
            case 42:
                return 42;
            case 43:
                return 43;
            case 44:
                return 44;
            case 45:
                return 45;
            case 46:
                return 46;
            case 47:
                return 47;
            case 48:
                return 48;
            case 49:
                return 49;
            case 50:
                return 50;
            case 51:
                return 51;
            case 52:
                return 52;
            case 53:
                return 53;
            case 54:
                return 54;
            // From 55 on the mapping is sparse: 55 and 56 give 91 and 93, while the pairs 57-58,
            // 59-60 and 61-62 share 136, 137 and 81.
            case 55:
                return 91;
            case 56:
                return 93;
            case 57:
                return 136;
            case 58:
                return 136;
            case 59:
                return 137;
            case 60:
                return 137;
            case 61:
                return 81;
            case 62:
                return 81;
            // 66 gives 143; 63, 64, 65, 68, 70, 75 and 78 to 80 are not listed and take the second
            // table's values, e.g. 65 gives 55 there.
            case 66:
                return 143;
            case 69:
                return 92;
            case 71:
                return 102;
            case 72:
                return 104;
            case 73:
                return 103;
            case 74:
                return 96;
            case 76:
                return 94;
            case 77:
                return 101;
            // 81 and 82 give 90 and 21; every code from 83 up is left to the second table.
            case 81:
                return 90;
            case 82:
                return 21;
            case 67:
                return 23;
            // Zero and negative codes also reach the second table and come back as 0.
            default:
                return keyCodeToAction(key);
        }
    }

    /**
     * Second lookup stage, reached only from keyToAction's default; any code not listed returns 0.
     */
    private static int keyCodeToAction(int key) {
        switch (key) {
            // 8 gives 23, and both 9 and 32 give 81; 10 to 12, 14 to 31 and 96 are among the codes
            // that give 0.
            case 8:
                return 23;
            case 9:
            case 32:
                return 81;
            case 13:
                return 143;
            case 33:
                return 82;
            case 34:
                return 83;
            case 35:
                return 18;
            case 36:
                return 84;
            case 37:
                return 85;
            case 38:
                return 86;
            case 39:
                return 87;
            case 40:
                return 88;
            case 41:
                return 89;
            case 42:
                return 17;
            case 43:
                return 90;
            case 44:
                return 91;
            case 45:
                return 92;
            case 46:
                return 93;
            case 47:
                return 94;
            // 48 to 57 map in order to 7 to 16 (48 gives 7, 57 gives 16).
            case 48:
                return 7;
            case 49:
                return 8;
            case 50:
                return 9;
            case 51:
                return 10;
            case 52:
                return 11;
            case 53:
                return 12;
            case 54:
                return 13;
            case 55:
                return 14;
            case 56:
                return 15;
            case 57:
                return 16;
            case 58:
                return 95;
            case 59:
                return 96;
            case 60:
                return 97;
            case 61:
                return 98;
            case 62:
                return 99;
            case 63:
                return 100;
            case 64:
                return 101;
            // 65 to 90 map in order to 55 to 80, the same range applyShift produces from 29 to 54.
            case 65:
                return 55;
            case 66:
                return 56;
            case 67:
                return 57;
            case 68:
                return 58;
            case 69:
                return 59;
            case 70:
                return 60;
            case 71:
                return 61;
            case 72:
                return 62;
            case 73:
                return 63;
            case 74:
                return 64;
            case 75:
                return 65;
            case 76:
                return 66;
            case 77:
                return 67;
            case 78:
                return 68;
            case 79:
                return 69;
            case 80:
                return 70;
            case 81:
                return 71;
            case 82:
                return 72;
            case 83:
                return 73;
            case 84:
                return 74;
            case 85:
                return 75;
            case 86:
                return 76;
            case 87:
                return 77;
            case 88:
                return 78;
            case 89:
                return 79;
            case 90:
                return 80;
            case 91:
                return 102;
            case 92:
                return 103;
            case 93:
                return 104;
            case 94:
                return 105;
            case 95:
                return 106;
            // 97 to 122 map in order to 29 to 54, so with shift on, 97 ends at 55, the value 65
            // gives without shift.
            case 97:
                return 29;
            case 98:
                return 30;
            case 99:
                return 31;
            case 100:
                return 32;
            case 101:
                return 33;
            case 102:
                return 34;
            case 103:
                return 35;
            case 104:
                return 36;
            case 105:
                return 37;
            case 106:
                return 38;
            case 107:
                return 39;
            case 108:
                return 40;
            case 109:
                return 41;
            case 110:
                return 42;
            case 111:
                return 43;
            case 112:
                return 44;
            case 113:
                return 45;
            case 114:
                return 46;
            case 115:
                return 47;
            case 116:
                return 48;
            case 117:
                return 49;
            case 118:
                return 50;
            case 119:
                return 51;
            case 120:
                return 52;
            case 121:
                return 53;
            case 122:
                return 54;
            case 123:
                return 107;
            case 124:
                return 108;
            case 125:
                return 109;
            case 126:
                return 110;
            // Above 126 only scattered codes are listed, and they give 111 to 134 in increasing
            // order.
            case 128:
                return 111;
            case 163:
                return 112;
            case 192:
                return 113;
            case 194:
                return 114;
            case 199:
                return 115;
            case 200:
                return 116;
            case 201:
                return 117;
            case 202:
                return 118;
            case 203:
                return 119;
            case 206:
                return 120;
            case 207:
                return 121;
            case 212:
                return 122;
            case 214:
                return 123;
            case 224:
                return 124;
            case 226:
                return 125;
            case 231:
                return 126;
            case 232:
                return 127;
            case 233:
                return 128;
            case 234:
                return 129;
            case 235:
                return 130;
            case 238:
                return 131;
            case 239:
                return 132;
            case 244:
                return 133;
            case 246:
                return 134;
            default:
                return 0;
        }
    }

    /**
     * Adds 26 to any value from 29 to 54 (30 becomes 56, 54 becomes 80) and returns every other
     * value unchanged, including values already in 55 to 80.
     */
    private static int applyShift(int index) {
        switch(index) {
            case 29:
                return 55;
            case 30:
                return 56;
            case 31:
                return 57;
            case 32:
                return 58;
            case 33:
                return 59;
            case 34:
                return 60;
            case 35:
                return 61;
            case 36:
                return 62;
            case 37:
                return 63;
            case 38:
                return 64;
            case 39:
                return 65;
            case 40:
                return 66;
            case 41:
                return 67;
            case 42:
                return 68;
            case 43:
                return 69;
            case 44:
                return 70;
            case 45:
                return 71;
            case 46:
                return 72;
            case 47:
                return 73;
            case 48:
                return 74;
            case 49:
                return 75;
            case 50:
                return 76;
            case 51:
                return 77;
            case 52:
                return 78;
            case 53:
                return 79;
            case 54:
                return 80;
            default:
                return index;
        }
    }

    /**
     * True when either altLock or altActive is set, so toggling altActive on activates the
     * override table even if altLock is false.
     */
    private boolean isAltTableOn() {
        return this.altLock || this.altActive;
    }

    /**
     * Checks the raw index against the override table before any other lookup, so while the table
     * is on, its values replace keyToAction's for those inputs; e.g. 7 gives 89 with the table on
     * and 7 with it off. Both 33 and 37 give 92.
     */
    private int mapActionCode(int index) {
        if (isAltTableOn()) {
            switch(index) {
                case 55:
                    return 100;
                case 56:
                    return 94;
                case 7:
                    return 89;
                case 8:
                    return 82;
                case 77:
                    return 110;
                case 9:
                    return 101;
                case 10:
                    return 18;
                case 11:
                    return 84;
                case 12:
                    return 85;
                case 14:
                    return 86;
                case 15:
                    return 17;
                case 16:
                    return 88;
                case 30:
                    return 104;
                case 32:
                    return 103;
                case 33:
                    return 92;
                case 34:
                    return 107;
                case 35:
                    return 109;
                case 36:
                    return 95;
                case 37:
                    return 92;
                case 38:
                    return 96;
                case 39:
                    return 83;
                case 40:
                    return 87;
                case 41:
                    return 99;
                case 42:
                    return 97;
                case 43:
                    return 90;
                case 44:
                    return 98;
                case 50:
                    return 102;
                case 46:
                    return 112;
                case 47:
                    return 108;
                case 48:
                    return 111;
                default:
                    // An unmatched index leaves the switch and uses the normal lookup below.
                    break;
            }
        }
        // Reached when the table is off or the index has no override.
        return keyToAction(index);
    }

    /**
     * The shiftActive shift is applied after both mapping stages, so it affects override results
     * and table results alike.
     */
    public final int getActionCode(int index) {
        // Example with shift on and the table off: 97 is not in keyToAction, keyCodeToAction gives
        // 29, and applyShift turns that into 55. With the table on, 30 gives 104, which applyShift
        // leaves as it is.
        int mapped = mapActionCode(index);
        return this.shiftActive ? applyShift(mapped) : mapped;
    }

    public final void toggleShift() {
        // Each call flips the flag, so two calls restore the earlier state.
        this.shiftActive = !this.shiftActive;
    }

    public final void toggleAlt() {
        // Only altActive flips; while altLock is set, the override table stays on either way.
        this.altActive = !this.altActive;
    }
}
