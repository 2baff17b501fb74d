/*
 * Decompresses byte arrays in memory, either from a ZIP archive or from a single gzip stream,
 * reading in 1024-byte chunks. Both methods print and swallow errors, and return null when
 * decompression fails before a result is built.
 */
package com.game.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

public final class CompressUtil {
    /**
     * Each entry is read into a new buffer that replaces result. For an archive with several
     * entries only the last entry's bytes are returned, and an archive with no entries gives null.
     */
    public static byte[] unzip(byte[] data) {
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        ZipInputStream zis = null;
        try {
            bais = new ByteArrayInputStream(data);
            zis = new ZipInputStream(bais);

            while (zis.getNextEntry() != null) {
                byte[] bytes = new byte[1024];
                int len; // 读取字节数
                try {
                    baos = new ByteArrayOutputStream();
                    while ((len = zis.read(bytes, 0, bytes.length)) != -1) {
                        baos.write(bytes, 0, len);
                    }
                    result = baos.toByteArray();
                    baos.flush();
                } catch (Exception ie) {
                    // An error inside one entry is printed, and the loop then asks for the next
                    // entry.
                    ie.printStackTrace();
                } finally {
                    try {
                        baos.close();
                    } catch (Exception ise) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own catch, so a stream left null because an earlier step failed
            // does not throw out of finally.
            try {
                zis.close();
            } catch (Exception ie) {
            }
            try {
                bais.close();
            } catch (Exception ie) {
            }
        }
        return result;
    }

    /**
     * Reads the whole decompressed stream into one array; corrupt or non-gzip input ends in null.
     */
    public static byte[] gunzip(byte[] data) {
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        GZIPInputStream zis = null;
        try {
            bais = new ByteArrayInputStream(data);
            zis = new GZIPInputStream(bais);

            byte[] bytes = new byte[1024];
            int len; // 读取字节数
            baos = new ByteArrayOutputStream();
            while ((len = zis.read(bytes, 0, bytes.length)) != -1) {
                baos.write(bytes, 0, len);
            }
            result = baos.toByteArray();
            baos.flush();
            baos.close();
            zis.close();
            bais.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed again here to cover the error path; any exception from a
            // close is swallowed.
            try {
                baos.close();
            } catch (Exception ie) {
            }
            try {
                zis.close();
            } catch (Exception ie) {
            }
            try {
                bais.close();
            } catch (Exception ie) {
            }
        }
        return result;
    }
}
