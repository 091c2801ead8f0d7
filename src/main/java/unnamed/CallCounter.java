/*
 * Keeps a process-wide static tally that increment raises by one per call.
 */
package unnamed;

public final class CallCounter
{
    public static int invocations = 0;

    public static void increment()
    {
        invocations++;
    }
}
