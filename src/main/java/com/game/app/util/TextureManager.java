/*
 * Loads texture bytes for a name, decompresses them and turns them into a texture object, all
 * through one shared instance set up by initialize. getTexture first hashes the package name and
 * returns a blank texture unless that hash matches the expected signature. It then maps the name
 * to bytes in one of two ways: from an indexed pack file (readHeader, readEntryBytes), or from one
 * file per name whose path is a hash of the name (loadEntryBytes, readFileBytes). Both routes pass
 * the bytes through decodeBytes, and keyPathMap caches computed hashes and paths across calls.
 */
package com.game.app.util;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;

public final class TextureManager {
    private static TextureManager instance;
    /**
     * A value of 0 keeps bytes as read, 2 selects gunzip and any other value selects unzip; it
     * also picks the ".pk" or ".ccz" file suffix.
     */
    private int compressionMode;
    private String basePath;
    /**
     * Shared cache: holds the package name's hash under the package name, and each texture name's
     * resolved file path under that name.
     */
    private HashMap keyPathMap;
    private String packageName;
    private org.loon.framework.android.game.b.b.c.p blankTexture;
    private boolean useMemory;
    private PackHeader packHeader;
    private String expectedSignature;

    /**
     * Fields are reset and then overwritten, leaving compressionMode at 2 and useMemory true, so
     * keyPathMap is created instead of reading a pack header.
     */
    private TextureManager(String base, String expectedSignature) {
        compressionMode = 0;
        basePath = "";
        useMemory = false;
        keyPathMap = null;
        this.expectedSignature = "";
        packageName = "";
        compressionMode = 2;
        basePath = base;
        useMemory = true;
        this.expectedSignature = expectedSignature;
        if (!useMemory) {
            packHeader = readHeader(basePath);
        } else {
            keyPathMap = new HashMap();
        }
        packageName = org.loon.framework.android.game.b.f.h().getPackageName();
        blankTexture = new org.loon.framework.android.game.b.b.g(10, 10, false).h();
    }

    /**
     * Returns null until initialize has run.
     */
    public static TextureManager getInstance() {
        return instance;
    }

    /**
     * Replaces every occurrence by rescanning from the start after each substitution, so
     * "ui/a/b.png" with "/" to "_" gives "ui_a_b.png"; null arguments, or a pattern equal to its
     * replacement, return src unchanged.
     */
    private static String replaceAll(final String src, final String patten, final String replaceWith) {
        if (src == null || patten == null || replaceWith == null || patten.equals(replaceWith)) {
            return src;
        }
        String ret = src;
        while (true) {
            int i = ret.indexOf(patten);
            if (i == -1) {
                return ret;
            }
            StringBuilder sb = new StringBuilder(ret.substring(0, i));
            sb.append(replaceWith).append(ret.substring(patten.length() + i));
            ret = sb.toString();
        }
    }

    /**
     * Each call replaces the previous instance, discarding its caches.
     */
    public static void initialize(String basePath, String signature) {
        instance = new TextureManager(basePath, signature);
    }

    /**
     * Returns null when name has no entry in the header; otherwise it reads the entry's size bytes
     * at its position and decodes them.
     */
    private byte[] readEntryBytes(final PackHeader header, final String filename, final String name) {
        PackEntry entry = null;
        if (header.entries.containsKey(name)) {
            entry = (PackEntry) header.entries.get(name);
        }
        if (entry != null) {
            InputStream inputStream = null;
            DataInputStream dis = null;
            byte[] bb = null;
            try {
                inputStream = org.loon.framework.android.game.b.d.a_2.a(filename);
                dis = new DataInputStream(inputStream);
                int position = entry.position;
                int size = entry.size;
                // Entry positions count from the start of the data area, so dataOffset must be
                // added to reach them from the start of the stream.
                dis.skip(position + header.dataOffset);
                bb = new byte[size];
                dis.read(bb, 0, size);
                bb = decodeBytes(bb);
                try {
                    inputStream.close();
                } catch (Exception ex) {
                }
                try {
                    dis.close();
                } catch (Exception ex) {
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    inputStream.close();
                } catch (Exception ex) {
                }
                try {
                    dis.close();
                } catch (Exception ex) {
                }
            } catch (Throwable th) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                }
                try {
                    dis.close();
                } catch (Exception ex) {
                }
                // Streams are closed on every path before a non-Exception throwable is rethrown.
                throw th;
            }
            return bb;
        }
        return null;
    }

    /**
     * With compressionMode 2, as the constructor sets it, the bytes go through
     * CompressUtil.gunzip.
     */
    private byte[] decodeBytes(byte[] bb) {
        if (compressionMode != 0) {
            if (compressionMode == 2) {
                bb = CompressUtil.gunzip(bb);
            } else {
                bb = CompressUtil.unzip(bb);
            }
        }
        return bb;
    }

    /**
     * Expects an int entry count n, then n records of UTF name, int position and int size, then
     * int totalSize and int dataOffset; a later name overwrites an earlier one with the same key.
     * If reading fails, the header is still returned with the entries read so far, and totalSize
     * and dataOffset stay 0.
     */
    private static PackHeader readHeader(final String filename) {
        PackHeader header = null;
        System.out.println("getHeader file " + filename);
        header = new PackHeader();
        InputStream inputStream = null;
        DataInputStream dis = null;
        try {
            inputStream = org.loon.framework.android.game.b.d.a_2.a(filename);
            dis = new DataInputStream(inputStream);
            int n = dis.readInt();
            System.out.println("size=" + n);
            for (int i = 0; i < n; i++) {
                String entryName = dis.readUTF();
                int position = dis.readInt();
                int size = dis.readInt();
                PackEntry entry = new PackEntry(entryName, position, size);
                header.entries.put(entry.name, entry);
            }
            int totalSize = dis.readInt();
            int dataOffset = dis.readInt();
            header.totalSize = totalSize;
            header.dataOffset = dataOffset;
            try {
                dis.close();
            } catch (Exception ex) {
            }
            try {
                inputStream.close();
            } catch (Exception ex2) {
            }
        } catch (Exception e) {
            try {
                dis.close();
            } catch (Exception ex3) {
            }
            try {
                inputStream.close();
            } catch (Exception ex4) {
            }
        } catch (Throwable th) {
            try {
                dis.close();
            } catch (Exception ex5) {
            }
            try {
                inputStream.close();
            } catch (Exception ex6) {
            }
            throw th;
        }
        return header;
    }

    /**
     * The filename argument is the base path prefix; for a cached name it is replaced by the
     * stored full path.
     */
    private byte[] loadEntryBytes(String filename, final String t) {
        byte[] bb = null;
        String key = t;
        if (keyPathMap.containsKey(key)) {
            filename = (String) keyPathMap.get(key);
        } else {
            // For example, "hero" becomes "hero.png" and then "hero_png"; its hash plus ".pk" (for
            // modes up to 2) is appended to the base path.
            if (key.indexOf(".") == -1) {
                key = new StringBuilder(String.valueOf(key)).append(".png").toString();
            }
            key = replaceAll(key, ".", "_");
            String fn = new StringBuilder(String.valueOf(HashUtil.hash(key))).append((compressionMode <= 2) ? ".pk" : ".ccz").toString();
            filename = new StringBuilder(String.valueOf(filename)).append(fn).toString();
            // Cached under t, the name as passed, so the next call for it skips the extension and
            // hashing steps.
            keyPathMap.put(t, filename);
        }
        try {
            bb = readFileBytes(filename);
            // A missing or empty file is logged and reported as null, which makes getTexture
            // return null.
            if (bb == null || bb.length == 0) {
                LogUtil.logDebug("key not found:" + t + ",file:" + filename);
                bb = null;
            } else {
                bb = decodeBytes(bb);
            }
        } catch (Exception ex) {
            LogUtil.logDebug("key not found:" + t + ",file:" + filename);
        }
        return bb;
    }

    /**
     * Sizes the buffer from available() and reads the stream in one call; returns null when
     * obtaining the stream throws.
     */
    private static byte[] readFileBytes(final String filename) {
        InputStream inputStream = null;
        byte[] data = null;
        try {
            inputStream = org.loon.framework.android.game.b.d.a_2.a(filename);
            data = new byte[inputStream.available()];
            inputStream.read(data);
        } catch (Exception e) {
            LogUtil.logDebug("file not found:" + filename);
        } finally {
            try {
                inputStream.close();
            } catch (Exception ex2) {
            }
        }
        return data;
    }

    public final org.loon.framework.android.game.b.b.c.p getTexture(String filename) {
        org.loon.framework.android.game.b.b.c.p tex = null;
        try {
            String name = packageName;
            String ss = null;
            // The package name's hash is computed once and then served from keyPathMap.
            if (keyPathMap.containsKey(name)) {
                ss = (String) keyPathMap.get(name);
            } else {
                ss = HashUtil.hash(name);
                keyPathMap.put(name, ss);
            }
            // a blank texture is returned unless the package name hash matches the expected signature
            if (!ss.equalsIgnoreCase(expectedSignature)) {
                return blankTexture;
            }
            // Slashes become underscores before lookup, so "ui/btn.png" is looked up as
            // "ui_btn.png".
            filename = replaceAll(filename, "/", "_");
            byte[] bb = null;
            if (!useMemory) {
                bb = readEntryBytes(packHeader, basePath, filename);
            } else {
                bb = loadEntryBytes(basePath, filename);
            }
            // Null bytes mean the resource could not be found or read; the method returns null
            // here, not blankTexture.
            if (bb == null) {
                LogUtil.logDebug("res not exists:" + filename);
                return null;
            }
            org.loon.framework.android.game.b.b.g loonTex = org.loon.framework.android.game.d.c.a(bb);
            if (loonTex == null) {
                return null;
            }
            // The texture is taken from the decoded object before b() is called on it.
            tex = loonTex.h();
            loonTex.b();
        } catch (Exception ex) {
            LogUtil.logDebug("res not found:" + filename);
            tex = null;
        }
        return tex;
    }
}
