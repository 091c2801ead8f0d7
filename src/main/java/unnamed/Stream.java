package unnamed;

/**
 * Base of the library input stream.
 */
public class Stream {
}
