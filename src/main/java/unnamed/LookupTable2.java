/*
 * Holds a fixed array of 116 signed ints and returns entries by index through readByte.
 */
package unnamed;

/*
 * Fixed data served through readByte.
 */
public final class LookupTable2 extends ScriptInterpreter
{
	/**
	 * Public, static and not final, so a write to any entry is seen by every instance and by every
	 * later readByte call.
	 */
	public static int[] table = new int[]
	{
		 /*   0   */   -128, 0,
		 /*   2   */   -127, 0,
		 /*   4   */   0, -127,
		 /*   6   */   0, 1,
		 /*   8   */   -127, 1,
		 /*  10   */   2, -127,
		 /*  12   */   2, 3,
		 /*  14   */   -127, 3,
		 /*  16   */   4, -123,
		 /*  18   */   3, 18,
		 /*  20   */   -127, 3,
		 /*  22   */   5, -123,
		 /*  24   */   3, 19,
		 /*  26   */   -127, 4,
		 /*  28   */   6, -127,
		 /*  30   */   5, 7,
		 /*  32   */   -118, 6,
		 /*  34   */   1, 2,
		 /*  36   */   -118, 6,
		 /*  38   */   2, 4,
		 /*  40   */   -118, 6,
		 /*  42   */   4, 2,
		 /*  44   */   -118, 6,
		 /*  46   */   8, 3,
		 /*  48   */   -118, 6,
		 /*  50   */   16, 6,
		 /*  52   */   -127, 6,
		 /*  54   */   8, -117,
		 /*  56   */   6, -126,
		 /*  58   */   6, -127,
		 /*  60   */   7, 9,
		 /*  62   */   -120, 7,
		 /*  64   */   5, -125,
		 /*  66   */   7, 5,
		 /*  68   */   -118, 8,
		 /*  70   */   2, 3,
		 /*  72   */   -118, 8,
		 /*  74   */   8, 5,
		 /*  76   */   -118, 8,
		 /*  78   */   16, 1,
		 /*  80   */   -126, 8,
		 /*  82   */   -127, 8,
		 /*  84   */   10, -118,
		 /*  86   */   9, 2,
		 /*  88   */   1, -118,
		 /*  90   */   9, 8,
		 /*  92   */   2, -118,
		 /*  94   */   9, 16,
		 /*  96   */   3, -126,
		 /*  98   */   9, -127,
		 /* 100   */   9, 11,
		 /* 102   */   -127, 10,
		/* 104   */   12, -119,
		/* 106   */   10, 1,
		/* 108   */   -124, 10,
		/* 110   */   1, -127,
		/* 112   */   11, 13,
		/* 114   */   -114, 11,
	};
	
	@Override
	public final int getScriptKind()
	{
		// Reports script kind 0, the index HandlerFactory.create builds this table from; it says
		// nothing about how many values the table holds.
		return(0);
	}
	
	/**
	 * Returns the entry unchanged, including negative values such as -128, with no masking to a
	 * byte range. Any offset outside 0 to 115 throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public final int readByte(final int offset)
	{
		return(table[offset]);
	}
}
