/*
 * Builds status lines for the score sheet by joining text from numbered reader slots with spaces,
 * separators and numbers. Rule names come from slot 245 plus the rule index, while fixed phrases
 * sit in slots 241 to 288. The overloads differ in which phrases surround the number. playerLabel
 * supplies the name for the per-player forms, falling back to a numbered placeholder.
 */
package unnamed;

public final class StatusTextBuilder {

	/**
	 * Groups rule indices into label ranks 0 to 8: indices 1 to 3 share rank 1, 6 to 11 share rank
	 * 4, and any other value gives -1.
	 */
	private static int rankIndex (int ruleIndex) {
		int index;
		switch (ruleIndex) {
			case 0:
				index = 0;
				break;
			case 1:
			case 2:
			case 3:
				index = 1;
				break;
			case 4:
				index = 2;
				break;
			case 5:
				index = 3;
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				index = 4;
				break;
			case 12:
				index = 5;
				break;
			case 13:
				index = 6;
				break;
			case 14:
				index = 7;
				break;
			case 15:
				index = 8;
				break;
			default:
				index = -1;
				break;
		}
		return index;
	}

	public static CString headerText (StateReader reader) {
		return CString.cast(reader.getSlot(241));
	}

	/**
	 * Rank plus 280 picks the label slot: rule 7 maps to rank 4 and slot 284, and an unmapped rule
	 * gives slot 279.
	 */
	public static CString labelFor (StateReader reader, int ruleIndex) {
		return CString.cast(reader.getSlot(rankIndex(ruleIndex) + 280));
	}

	/**
	 * With remaining 3 the text is the rule name, slot 272, the number 3 and slot 273, all
	 * space-separated with a trailing space; 1 or less appends slot 271 alone.
	 */
	public static CString buildStatus (StateReader reader, int ruleIndex, int remaining) {
		CString result = new CString();
		result.append(new CString(CString.cast(reader.getSlot(ruleIndex + 245))));
		if (remaining <= 1) {
			result.append(ByteUtil.fromString(" "));
			result.append(new CString(CString.cast(reader.getSlot(271))));
		}
		else {
			result.append(ByteUtil.fromString(" "));
			result.append(new CString(CString.cast(reader.getSlot(272))));
			result.append(ByteUtil.fromString(" "));
			result.append(new CString(remaining));
			result.append(ByteUtil.fromString(" "));
			result.append(new CString(CString.cast(reader.getSlot(273))));
			result.append(ByteUtil.fromString(" "));
		}
		return result;
	}

	public static CString buildStatus (StateReader reader, int ruleIndex, int filled, boolean flag) {
		return buildStatus(reader, ruleIndex, filled, flag, false);
	}

	/**
	 * Adds bonus progress only for rules 0 to 5 when flag is set and bonus minus filled is below
	 * 63: bonus 40 with filled 10 appends a dash, slot 265 and 40/63.
	 */
	public static CString buildStatus (StateReader reader, int ruleIndex, int filled, boolean flag, int bonus) {
		CString result = buildStatus(reader, ruleIndex, filled, flag);
		if (ruleIndex <= 5 && flag && bonus - filled < 63) {
			result.append(ByteUtil.fromString(" - "));
			result.append(new CString(CString.cast(reader.getSlot(265))));
			result.append(ByteUtil.fromString(" : "));
			result.append(new CString(bonus));
			result.append(ByteUtil.fromString("/"));
			result.append(new CString(63));
		}
		return result;
	}

	/**
	 * A false flag prefixes slot 266. With flag2, rules 0 to 5 put slot 274 before the number,
	 * other rules slot 275, and rule 11 only a space, then slot 276 after it.
	 */
	public static CString buildStatus (StateReader reader, int ruleIndex, int filled, boolean flag, boolean flag2) {
		CString result = new CString();
		if (!flag) {
			result.append(new CString(CString.cast(reader.getSlot(266))));
			result.append(ByteUtil.fromString(" "));
		}
		result.append(new CString(CString.cast(reader.getSlot(ruleIndex + 245))));
		if (flag2) {
			if (ruleIndex <= 5) {
				result.append(ByteUtil.fromString(" "));
				result.append(new CString(CString.cast(reader.getSlot(274))));
				result.append(ByteUtil.fromString(" "));
			}
			else if (ruleIndex != 11) {
				result.append(ByteUtil.fromString(" "));
				result.append(new CString(CString.cast(reader.getSlot(275))));
				result.append(ByteUtil.fromString(" "));
			}
			else {
				result.append(ByteUtil.fromString(" "));
			}
		}
		result.append(new CString(filled));
		if (ruleIndex == 11 && flag2) {
			result.append(ByteUtil.fromString(" "));
			result.append(new CString(CString.cast(reader.getSlot(276))));
		}
		return result;
	}

	/**
	 * Row 12 gives slot 279 followed directly by the number; other rows give slot 275, the player
	 * label only for a positive category, a dash and the number.
	 */
	public static CString buildStatus (StateReader reader, StateMachine context, int category, CString typedName, int playerRow, int row) {
		CString result;
		if (row == 12) {
			result = new CString(CString.cast(reader.getSlot(279)));
		}
		else {
			result = new CString(CString.cast(reader.getSlot(275)));
			result.append(ByteUtil.fromString(" "));
			if (category > 0) {
				result.append(playerLabel(reader, context, typedName, playerRow));
			}
			result.append(ByteUtil.fromString(" - "));
		}
		result.append(new CString(category));
		return result;
	}

	/**
	 * Category -1 returns slot 262 alone; for isMax the label follows slot 267 with no space
	 * between them.
	 */
	public static CString buildStatus (StateReader reader, StateMachine context, int category, boolean isMax, int count) {
		CString result;
		if (category == -1) {
			result = new CString(CString.cast(reader.getSlot(262)));
		}
		else if (isMax) {
			result = new CString(CString.cast(reader.getSlot(267)));
			result.append(playerLabel(reader, context, GameApp.getApp().diceBoard.playerName, category));
			result.append(ByteUtil.fromString(" "));
			result.append(new CString(CString.cast(reader.getSlot(263))));
		}
		else {
			result = new CString(new CString(CString.cast(reader.getSlot(264))));
			result.append(ByteUtil.fromString(" "));
			result.append(playerLabel(reader, context, GameApp.getApp().diceBoard.playerName, category));
			result.append(ByteUtil.fromString(" : "));
			result.append(new CString(count));
		}
		return result;
	}

	/**
	 * Profile x 11 uses the typed name when only one human plays and the name is not blank,
	 * otherwise a numbered placeholder; any other profile takes its tile text.
	 */
	public static CString playerLabel (StateReader reader, StateMachine context, CString typedName, int row) {
		CString rowName;
		if (context.getSlot(row).playerProfile.getX() == 11) {
			if (!context.hasSeveralHumans() && !typedName.equalsCString(TextHelper.createBlankText())) {
				rowName = new CString(typedName);
			}
			else {
				rowName = placeholderRank(reader, row);
			}
		}
		else {
			rowName = new CString(TileQuery.getTile(context.getSlot(row).playerProfile.getX()));
		}
		return rowName;
	}

	public static CString ratingText (StateReader reader, boolean hasAchievement) {
		CString result;
		if (hasAchievement) {
			result = CString.cast(reader.getSlot(270));
		}
		else {
			result = CString.cast(reader.getSlot(268));
		}
		return new CString(result);
	}

	public static CString randomText (StateReader reader) {
		// nextRandom is never negative, so roll is 0 to 99: 40 in 100 pick slot 242, 40 pick slot
		// 243 and 20 pick slot 244.
		int roll = RandomUtil.nextRandom() % 100;
		int slot;
		if (roll < 40) {
			slot = 242;
		}
		else if (roll < 80) {
			slot = 243;
		}
		else {
			slot = 244;
		}
		return CString.cast(reader.getSlot(slot));
	}

	public static CString bonusText (StateReader reader, int bonus) {
		CString result = new CString(CString.cast(reader.getSlot(277)));
		result.append(new CString(bonus));
		return result;
	}

	/**
	 * Thresholds 20, 50 and 100 choose slots 278, 277 and 279.
	 */
	public static CString bonusTextFor (StateReader reader, int bonus, int threshold) {
		int index = -1;
		if (threshold == 20) {
			index = 278;
		}
		else if (threshold == 50) {
			index = 277;
		}
		else if (threshold == 100) {
			index = 279;
		}
		CString result = new CString(CString.cast(reader.getSlot(index)));
		result.append(new CString(bonus));
		return result;
	}

	public static CString emptyText (StateReader reader) {
		return new CString(CString.cast(reader.getSlot(269)));
	}

	/**
	 * Slot 267 followed by the 1-based row, so row 0 appends 1.
	 */
	private static CString placeholderRank (StateReader reader, int row) {
		CString rankText = new CString(CString.cast(reader.getSlot(267)));
		rankText.append(new CString(row + 1));
		return rankText;
	}

	public static CString footerText (StateReader reader) {
		return new CString(CString.cast(reader.getSlot(265)));
	}
}
