package unnamed;

/**
 * Drawing backend. Implementations receive the frame and the text or sprite to render; the int
 * results come from the implementation.
 */
public abstract class RenderContext
{
    public static RenderContext cast(final Object o) {
        return (RenderContext)o;
    }
    
    public abstract int drawString(final AnimationFrame p0, final CString p1, final int p2, final int p3, final boolean p4, final boolean p5);
    
    public abstract void drawSprite(final AnimationFrame p0, final RegionTracker p1, final CString p2, final short p3, final short p4, final int p5, final int p6, final short p7);
    
    public abstract byte getFrame();
    
    public abstract int drawByte(final AnimationFrame p0, final byte p1, final boolean p2, final boolean p3, final boolean p4);
    
    public abstract byte getState();
}
