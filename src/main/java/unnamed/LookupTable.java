/*
 * Stores keyed, packed multi-channel samples in one short array and reads them back with optional
 * linear interpolation. create lays out header, keys and sample area, and updateSample writes a
 * key with its samples. interpolate wraps the input by the period, finds the last key at or below
 * it, reads that segment and the next, and blends them in mode 1. The cached segment lets nearby
 * lookups skip the binary search.
 */
package unnamed;

// Table layout: [0] key count, [1] channels, [2] bytes per sample, [3] shift,
// [4] interpolation mode, [5] wrap period, [6] cached segment, [7..] keys, then packed samples
public final class LookupTable {
    /**
     * Work area for interpolate: slots 0 to 3 take the found segment's channels and 4 to 7 the
     * next one's, so at most four channels fit.
     */
    public static int[] scratch = new int[8];

    /**
     * Returns the index of the last key not above value, with keys ascending, or -1 below the
     * first key when no wrap applies. Example: keys 0, 10, 20 and value 15 with no cache: mid 1
     * holds 10 < 15, so lo 1 and mid 2; 20 > 15 gives hi 1, the loop ends, and 1 is cached and
     * returned.
     */
    private static int findSegment(int value, short[] table) {
        int found;
        if (table[6] != -1) {
            // try the cached segment and the one after it first
            found = table[6];
            short next;
            if (found < table[0] - 1) {
                next = (short) (found + 1);
            } else {
                next = 0;
            }

            if (table[found + 7] <= value && (next == 0 || table[next + 7] > value)) {
                return found;
            }

            int afterNext;
            if (next < table[0] - 1) {
                afterNext = (short) (next + 1);
            } else {
                afterNext = 0;
            }

            if (table[next + 7] <= value) {
                if (afterNext == 0) {
                    table[6] = next;
                    return next;
                }
                if (table[afterNext + 7] > value) {
                    table[6] = next;
                    return next;
                }
            }
        }

        int mid = table[0] >> 1;
        int hi = table[0] - 1;
        int lo = 0;

        while (lo != hi) {
            short midVal = table[mid + 7];
            if (midVal < value) {
                int step = (hi - mid) >> 1;
                if (step <= 0) {
                    step = 1;
                }
                lo = mid;
                mid = step + mid;
            } else if (midVal > value) {
                hi = mid - 1;
                mid = hi - ((hi - lo) >> 1);
            } else {
                table[6] = (short) mid;
                return mid;
            }
        }

        if (lo == 0 && table[7] > value) {
            table[6] = -1;
            if (table[5] != 0 && table[5] != value) {
                // value lies before the first key: retry at the wrap period
                return findSegment(table[5], table);
            }
            return -1;
        }

        table[6] = (short) lo;
        return lo;
    }

    public static void setMode(byte mode, short[] table) {
        table[4] = mode;
    }

    /**
     * Overwrites key idx, right-shifts each channel in the caller's samples array in place by the
     * negated header shift, then packs them into segment idx.
     */
    public static void updateSample(int idx, short value, int[] samples, short[] table) {
        table[idx + 7] = value;

        for (int i = 0; i < table[1]; i++) {
            int negShift = -table[3];
            samples[i] >>= negShift;
        }

        writeSamples(idx, samples, table);
    }

    /**
     * For two-byte samples pos becomes a short index past the keys; for one-byte samples it stays
     * a byte index. Example: one byte, two channels, segment 3 reads bytes 6 and 7, the high and
     * low byte of the fourth sample short, each sign-extended.
     */
    private static void evalRange(int segment, int[] dest, int destOff, short[] table) {
        int channel = 0;
        short steps = table[0];
        short size = table[2];
        short channels = table[1];
        int base = steps + 7;
        int offset = clampIndex(segment, table) * size;
        int pos = offset * channels;
        if (size > 1) {
            pos >>= 1;
            pos += base;
        }

        while (channel < channels) {
            short raw;
            if (size == 2) {
                raw = table[pos];
            } else {
                // one signed byte per sample, even positions in the high byte
                raw = (short) (byte) (table[(pos >> 1) + base] >> ((~pos & 1) << 3));
            }

            pos++;
            dest[channel + destOff] = raw;
            channel++;
        }
    }

    /**
     * A -1 segment becomes 0, or the last key when wrapping. Mode 1 blends both segments by
     * distance to their keys, rounding to nearest; other modes, or a zero span, keep the lower
     * values. When the next segment wraps to 0, its key, and idx if below it, move up one period.
     * Example: keys 0 and 10, values 0 and 100, idx 3: 3*100 + 7*0 = 300, plus 5, over 10 is 30.
     */
    public static void interpolate(int idx, int[] dest, short[] table) {
        int channels = table[1];
        short max = table[5];
        int[] temp = scratch;
        if (max != 0) {
            max = table[5];
            idx = RandomUtil.mod(idx, max);
        }

        int level = findSegment(idx, table);
        evalRange(level, temp, 0, table);
        int mode = table[4];
        if (mode == 1) {
            evalRange(level + 1, temp, 4, table);
            int floorSeg = level;
            floorSeg = clampIndex(floorSeg, table);
            int ceilSeg = level + 1;
            ceilSeg = clampIndex(ceilSeg, table);
            short floorVal = table[floorSeg + 7];
            int ceilVal = table[ceilSeg + 7];
            if (floorSeg > ceilSeg) {
                if (idx < ceilVal) {
                    max = table[5];
                    idx += max;
                }

                max = table[5];
                ceilVal += max;
            }

            int span = ceilVal - floorVal;
            if (span != 0) {
                int halfRound = span >> 1;
                halfRound = RandomUtil.abs(halfRound);

                for (int j = 0; j < channels; j++) {
                    int part1 = idx - floorVal;
                    part1 *= temp[j + 4];
                    int part2 = ceilVal - idx;
                    part2 *= temp[j];
                    part1 += part2;
                    int bias = part1 < 0 ? -halfRound + 1 : halfRound;
                    part1 += bias;
                    temp[j] = (part1 / span);
                }
            }
        }

        int i = 0;

        while (i < channels) {
            dest[i] = temp[i];
            i++;
        }
    }

    public static void setOffset(short val, short[] table) {
        table[5] = val;
    }

    /**
     * Sample bytes are rounded up to whole shorts: 3 keys of 3 one-byte channels need 9 bytes, (9
     * + 1) >> 1 = 5 shorts, 5 + 3 + 7 = 15 entries. New tables use mode 1, no wrap and no cache.
     */
    public static short[] create(short steps, byte size, byte shift, byte channels) {
        int mult = size;
        mult *= channels;
        int samples = steps * mult + 1;
        samples >>= 1;
        int total = samples + steps + 7;
        short[] table = new short[total];
        table[0] = steps;
        table[2] = size;
        table[3] = shift;
        table[1] = channels;
        table[4] = 1;
        table[5] = 0;
        table[6] = -1;
        return table;
    }

    public static short[] readShorts(StateReader reader) {
        short count = reader.nextShort();
        return reader.readShortsChecked(count);
    }

    public static short[] asShortArray(Object obj) {
        return (short[]) obj;
    }

    // wraps around when a wrap period is set, otherwise clamps to the key range
    private static int clampIndex(int x, short[] table) {
        // Example with 4 keys: -1 maps to 3 when wrapping or 0 otherwise, and 4 maps to 0 or 3.
        short limit = table[0];
        return x < 0 ? (table[5] != 0 ? limit - 1 : 0) : x >= limit ? (table[5] != 0 ? 0 : limit - 1) : x;
    }

    /**
     * Inverse of evalRange, but index is used as given rather than clamped; in the one-byte case
     * the mask keeps the other byte of the pair.
     */
    private static void writeSamples(int index, int[] samples, short[] table) {
        int level = 0;
        int base = table[0];
        base += 7;
        short size = table[2];
        int offset = table[1];
        offset *= size;
        offset *= index;
        int pos = offset;
        if (size > 1) {
            pos >>= 1;
            pos += base;
        }

        while (level < table[1]) {
            int masked = samples[level];
            if (size == 2) {
                table[pos] = (short) masked;
            } else {
                int bytePos = pos >> 1;
                bytePos += base;
                // replace one byte of the packed pair, keep the other
                table[bytePos] = (short) ((masked & 0xff) << ((~pos & 1) << 3) | table[bytePos] & 255 << ((pos & 1) << 3));
            }

            pos++;
            level++;
        }
    }
}
