/*
 * Builds one object from a StateReader stream given its type id byte, acting as the single
 * dispatch point for the stream's object kinds. Booleans, bytes, shorts and ints come back boxed.
 * Every other listed id constructs the matching class and lets it read its own fields from the
 * same reader, so the stream advances by whatever that class consumes. Ids without a case return
 * null without reading anything, which leaves the stream position unchanged.
 */
package unnamed;

public final class ObjectReader
{
    public static Object readObject(StateReader reader, byte typeId)
    {
        switch (typeId)
        {
            case 1:
                return new Boolean(reader.readBoolChecked());

            case 2:
                return new Byte(reader.nextByte());

            case 3:
                return new Short(reader.nextShort());

            case 5:
                return new Integer(reader.nextInt());

            case 51:
                GlyphTable table = new GlyphTable();
                table.load(reader);
                return table;

            case 36:
                // Classes differ in their entry point (load, readFrom or read), but each one reads
                // from the same shared reader.
                ChunkReader chunkReader = new ChunkReader();
                chunkReader.load(reader);
                return chunkReader;

            case 43:
                BlockReader blockReader = new BlockReader();
                blockReader.readFrom(reader);
                return blockReader;

            case 98:
                ItemGroup group = new ItemGroup();
                group.readFrom(reader);
                return group;

            case 53:
                FrameObject object = new FrameObject();
                object.readFrom(reader);
                return object;

            case 91:
                BitmapImage bmp = new BitmapImage();
                bmp.readFrom(reader);
                return bmp;

            case 90:
                TableIndexer indexer = new TableIndexer();
                indexer.readFrom(reader);
                return indexer;

            case 71:
                TextBlock block = new TextBlock();
                block.readFrom(reader);
                return block;

            case 88:
                ShortStateHolder stateHolder = new ShortStateHolder();
                stateHolder.readFrom(reader);
                return stateHolder;

            case 35:
                CString string = new CString();
                string.readFrom(reader);
                return string;

            case 93:
                IntVector vector = new IntVector();
                vector.read(reader);
                return vector;

            case 85:
                TaskGroup taskGroup = new TaskGroup();
                taskGroup.load(reader);
                return taskGroup;

            case 89:
                // Two ids go through static helpers that build and return the value themselves
                // instead of filling a new instance.
                return LookupTable.readShorts(reader);

            case 52:
                return ShortArrayUtil.readShortArray(reader);

            case 37:
                AnimationFrame frame = new AnimationFrame();
                frame.read(reader);
                return frame;

            case 68:
                DisplayNode node = new DisplayNode();
                node.readFrom(reader);
                return node;

            case 96:
                ItemGroup2 itemGroup = new ItemGroup2();
                itemGroup.readFrom(reader);
                return itemGroup;

            case 33:
                SaveBlock saveBlock = new SaveBlock();
                // Returns whatever read produces, which need not be the SaveBlock created here.
                return saveBlock.read(reader);

            case 83:
                SaveData saveData = new SaveData();
                saveData.readFrom(reader);
                return saveData;

            case 97:
                UnitSprite toggle = new UnitSprite();
                toggle.readFrom(reader);
                return toggle;

            case 76:
                ColoredShape shape = new ColoredShape();
                shape.readFrom(reader);
                return shape;
        }
        // Reached for any id without a case; callers must expect null.
        return null;
    }
}
