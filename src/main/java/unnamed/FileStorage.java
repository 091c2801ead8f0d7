/*
 * Reads, writes, measures and checks files named by a CString, which ByteUtil.toStringValue turns
 * into a path. Each method opens its own RandomAccessFile in try-with-resources, so no handle
 * stays open between calls. Failures become -1 or null instead of exceptions.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;

public final class FileStorage {
    // mode 1 = overwrite (delete first), mode 2 = append
    // returns n on success, -1 on failure
    public static int writeFile(CString cstr, byte[] data, int n, byte mode) {
        if (mode == 1) {
            // Deleting first makes the write replace the whole file; without it, rw mode would
            // overwrite only the first n bytes and keep any longer tail.
            deleteFile(cstr);
        }
        try (RandomAccessFile raf = new RandomAccessFile(ByteUtil.toStringValue(cstr), "rw")) {
            if (mode == 2) {
                raf.seek(raf.length());
            }
            raf.write(data, 0, n);
        } catch (Exception e) {
            n = -1;
        }
        return n;
    }

    public static byte[] readFile(CString cstr) {
        int readCount = 0;
        byte[] buf;
        try (RandomAccessFile raf = new RandomAccessFile(ByteUtil.toStringValue(cstr), "r")) {
            int fileLen = (int) raf.length();
            buf = new byte[fileLen];
            int offset = 0;
            // read may return fewer bytes than asked, so the loop goes on until the buffer is full
            // or read returns -1 at end of file.
            while (offset < fileLen && readCount != -1) {
                readCount = raf.read(buf, offset, fileLen - offset);
                offset += readCount;
            }
        } catch (Exception e) {
            buf = null;
        }
        return buf;
    }

    public static int fileLength(CString cstr) {
        int len;
        try (RandomAccessFile raf = new RandomAccessFile(ByteUtil.toStringValue(cstr), "r")) {
            len = (int) raf.length();
        } catch (Exception e) {
            len = -1;
        }
        return len;
    }

    public static boolean fileExists(CString cstr) {
        return new File(ByteUtil.toStringValue(cstr)).exists();
    }

    private static boolean deleteFile(CString cstr) {
        return new File(ByteUtil.toStringValue(cstr)).delete();
    }
}
