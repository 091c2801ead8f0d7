/*
 * Abstract text and sprite drawing interface whose implementations supply the string, sprite and
 * byte drawing and two byte getters. cast is an unchecked cast that throws ClassCastException for
 * any other type.
 */
package unnamed;

public abstract class RenderContext
{
    public static RenderContext cast(final Object o) {
        return (RenderContext)o;
    }
    
    public abstract int drawString(final AnimationFrame frame, final CString text, final int offset, final int length, final boolean trailing, final boolean leading);
    
    public abstract void drawSprite(final AnimationFrame buffer, final RegionTracker bounds, final CString text, final short x, final short y, final int start, final int count, final short fill);
    
    public abstract byte getFrame();
    
    public abstract int drawByte(final AnimationFrame frame, final byte ch, final boolean m1, final boolean m2, final boolean m3);
    
    public abstract byte getState();
}
