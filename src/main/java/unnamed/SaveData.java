/*
 * Holds a Session. readFrom reads and throws away one int, then builds a new Session from the rest
 * of the reader.
 */
package unnamed;

public final class SaveData
{
    public Session session;
    
    public SaveData() {
        super();
        this.session = new Session();
    }
    
    public static SaveData cast(final Object o) {
        return (SaveData)o;
    }
    
    public final void readFrom(final StateReader stateReader) {
        stateReader.nextInt();
        this.session = new Session();
        this.session.apply(stateReader);
    }
}
