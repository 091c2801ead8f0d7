/*
 * Shows or hides the first item of a ChunkSlot fetched from the app's modelCache. requestChunk
 * must run before setShown, which reads chunk data. isChunkReady lets callers wait until the chunk
 * is loaded.
 */
package unnamed;

public final class Widget
{
    public ChunkSlot chunk;
    public boolean shown;
    
    public Widget() {
        super();
    }
    
    public final void setShown(final boolean selected) {
        final Widget2 castFrom = FrameObject.castFrom(this.chunk.data.getSlot(0));
        if (selected) {
            castFrom.setContainer(GameApp.getApp());
            final Widget2 parent = castFrom.parent;
            // Places the item 4 px from the parent's right edge. The vertical offset subtracts the
            // item's width as well. Example: a 240x320 parent and a 20-wide item give (216, 296).
            castFrom.setPosition((short)(parent.width - castFrom.width - 4), (short)(parent.height - 0 - castFrom.width - 4));
        }
        else {
            castFrom.setContainer((DisplayNode)null);
        }
        this.shown = selected;
    }
    
    /**
     * False until requestChunk has run and the chunk reports ready.
     */
    public final boolean isChunkReady() {
        return this.chunk != null && this.chunk.isReady();
    }
    
    public final void requestChunk() {
        this.chunk = GameApp.getApp().modelCache.get(32769);
    }
}
