/*
 * Stores and reads text, byte streams, serialized objects and bitmaps as files under one folder of
 * the app's files directory, and can fill that folder from bundled assets. Every read and write
 * resolves its name through getFile. For writes, getFile first creates the missing parent folders,
 * so no setup call is needed before saving. The save overloads all end in saveDataStream,
 * saveObject or saveBitmap, and every read first checks that the file exists. Nothing is kept in
 * memory between calls, so two instances with the same cache name see the same files.
 */
package com.obvizo.v2.core.common.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.obvizo.v2.GBApplication;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Files of one named folder under the app's files directory. By default a name is turned into a
 * single safe file name (characters other than letters, digits, '.', '_' and '-' become '_', and
 * names longer than 200 characters become their MD5); with encodeName false it is used as a
 * relative path as is. Read failures give null, write failures false.
 */
public class DiskCache {

    private static final String TAG = DiskCache.class.getSimpleName();

    private final String mCacheName;
    private final File mRootDirectory;

    public DiskCache(String cacheName) {
        mCacheName = cacheName;
        // The folder is only named here, not created. It comes into being on the first save that
        // asks for parent folders.
        mRootDirectory = new File(GBApplication.getAppContext().getFilesDir(), cacheName);
    }

    public File getFile(String name, boolean createParentDirectories) {
        return getFile(name, createParentDirectories, true);
    }

    public File getFile(String name, boolean createParentDirectories, boolean encodeName) {
        // Example: with encoding, "news/a b.json" becomes "news_a_b.json" directly under the root.
        // Without encoding, the same name resolves to "a b.json" inside a "news" subfolder.
        File file = new File(mRootDirectory, encodeName ? encodeName(name) : name);
        if (createParentDirectories) {
            // The mkdirs result is not checked. If the folders can't be made, the FileOutputStream
            // opened by the caller throws, and the save returns false.
            file.getParentFile().mkdirs();
        }
        return file;
    }

    public boolean cacheExists() {
        // list() gives null when the root folder does not exist, so a missing cache and an empty
        // one both return false.
        String[] files = mRootDirectory.list();
        return files != null && files.length > 0;
    }

    /**
     * Copies the bundled folder "cache/[cache name]" of the assets into the cache.
     */
    public void initCache() {
        // Asset paths are copied without encoding, so the bundled folder tree is reproduced as is
        // under the root.
        copyAssets(GBApplication.getAppAssetManager(), "cache/" + mCacheName, "");
    }

    private void copyAssets(AssetManager assets, String assetPath, String relativePath) {
        try {
            // list() returns an empty array for a file, which is what sends a leaf to the copy
            // branch. An empty asset folder takes the same branch, its open fails, and only a log
            // line results.
            String[] children = assets.list(assetPath);
            if (children != null && children.length > 0) {
                for (String child : children) {
                    // relativePath starts with "/" (for example "/img/a.png"), which File still
                    // resolves inside the root folder. A failure on one child is caught in that
                    // child's own call, so its siblings are still copied.
                    copyAssets(assets, assetPath + "/" + child, relativePath + "/" + child);
                }
            } else {
                saveDataStream(assets.open(assetPath), relativePath, false);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Asset " + assetPath + " not copied", e);
        }
    }

    public void emptyCache() {
        // Removes the root folder itself along with its content. The next save recreates it
        // through getFile.
        FileUtils.deleteQuietly(mRootDirectory);
    }

    public ArrayList<String> getAllFilesNamesInCacheRootDirectory() {
        ArrayList<String> names = new ArrayList<>();
        // Lists only the direct entries of the root, with subfolders given as plain names, in the
        // order the file system returns them.
        String[] files = mRootDirectory.list();
        if (files != null) {
            for (String name : files) {
                names.add(name);
            }
        }
        return names;
    }

    /** Deletes a file; a folder only when empty (the settings' plugins and scratch folders stay). */
    public boolean deleteFile(String name, boolean encodeName) {
        return getFile(name, false, encodeName).delete();
    }

    public boolean saveDataStream(InputStream in, String name) {
        return saveDataStream(in, name, true);
    }

    public boolean saveDataStream(InputStream in, String name, boolean encodeName) {
        // An existing file with the same name is overwritten.
        try (OutputStream out = new FileOutputStream(getFile(name, true, encodeName))) {
            IOUtils.copy(in, out);
            return true;
        } catch (Exception e) {
            GBLog.e(TAG, "File " + name + " not saved", e);
            return false;
        } finally {
            // The input stream is always closed here, on success or failure, so callers hand over
            // its ownership.
            IOUtils.closeQuietly(in);
        }
    }

    public boolean saveData(byte[] data, String name, boolean encodeName) {
        return saveDataStream(new ByteArrayInputStream(data), name, encodeName);
    }

    public boolean saveText(String text, String name) {
        return saveText(text, name, true);
    }

    public boolean saveText(String text, String name, boolean encodeName) {
        // A null text is refused without touching the file.
        return text != null && saveData(text.getBytes(StandardCharsets.UTF_8), name, encodeName);
    }

    public String getText(String name) {
        return getText(name, true);
    }

    public String getText(String name, boolean encodeName) {
        File file = getFile(name, false, encodeName);
        // A missing file gives null without logging; only a read error is logged.
        if (!file.exists()) {
            return null;
        }
        try {
            return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (Exception e) {
            GBLog.e(TAG, "File " + name + " not read", e);
            return null;
        }
    }

    public String getData(String name, boolean encodeName) {
        return getText(name, encodeName);
    }

    public boolean saveObject(Object object, String name) {
        return saveObject(object, name, true);
    }

    public boolean saveObject(Object object, String name, boolean encodeName) {
        // The object must be Serializable; otherwise writeObject throws and false is returned.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(name, true, encodeName)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            GBLog.e(TAG, "Object " + name + " not saved", e);
            return false;
        }
    }

    public Object getObject(String name) {
        return getObject(name, true);
    }

    public Object getObject(String name, boolean encodeName) {
        File file = getFile(name, false, encodeName);
        if (!file.exists()) {
            return null;
        }
        // Reading back needs classes that match the written form. A mismatch or a corrupt file is
        // caught and gives null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            GBLog.e(TAG, "Object " + name + " not read", e);
            return null;
        }
    }

    public boolean saveBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        // Always uses the encoded name. 100 is the highest quality; lossless formats such as PNG
        // ignore it.
        try (OutputStream out = new FileOutputStream(getFile(name, true))) {
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            GBLog.e(TAG, "Bitmap " + name + " not saved", e);
            return false;
        }
    }

    public Bitmap getBitmap(String name, int width, int height) {
        return getBitmap(name, true, width, height);
    }

    public Bitmap getBitmap(String name, boolean encodeName, int width, int height) {
        File file = getFile(name, false, encodeName);
        // The requested size only sets the sub-sampling, so the result can be larger than width
        // and height. A file BitmapFactory can't decode gives null.
        return file.exists() ? ImageResizer.decodeSampledBitmapFromFile(file.getAbsolutePath(), width, height) : null;
    }

    private static String encodeName(String name) {
        // The length is checked before replacing characters, so a long name is hashed exactly as
        // given.
        return name.length() > 200 ? CryptoHelper.toMD5(name) : name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
