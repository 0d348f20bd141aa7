/*
 * Persists any object to a file with Java serialization, and reads or deletes it again. Each
 * path-based method works on a full file path. Each key-based wrapper builds that path as the
 * application's cache directory plus "/" plus the key, so the key must be a plain file name. Every
 * method is static and synchronized on the class, so within one process a save, read and delete
 * never overlap. Failures are printed and reported as false or null rather than thrown.
 */
package com.gf.rruu.utils;

import com.gf.rruu.RRUUApplicationLike;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheDataUtils {

    /**
     * 将任意对象保存起来
     */
    public synchronized static boolean saveCacheData(String cacheDataPath, Object o) {
        boolean flag = false;
        File file = new File(cacheDataPath);
        // A failure to create the file is only printed; the stream opened below then decides the
        // result.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ObjectOutputStream out;
        FileOutputStream fileOut = null;
        try {
            // append=false truncates the file, so each save replaces the previous object rather
            // than adding to it.
            fileOut = new FileOutputStream(cacheDataPath, false);
            out = new ObjectOutputStream(fileOut);
            // The object graph must be Serializable, otherwise writeObject throws an IOException
            // and the method returns false.
            out.writeObject(o);
            out.close();
            // The flag is set only after the write and close both succeed, so any exception leaves
            // the result false.
            flag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    public synchronized static boolean saveCacheByKey(String key, Object o) {
        // The application object must already be set up before any key-based call, because the
        // cache directory is taken from it.
        File cacheDir = RRUUApplicationLike.app.getApplication().getCacheDir();
        String path = cacheDir.getAbsolutePath() + "/" + key;
        return saveCacheData(path, o);
    }

    /**
     * 获取任意对象
     */
    public synchronized static Object getCacheData(String cacheDataPath) {
        Object ret = null;
        File file = new File(cacheDataPath);
        // A missing file falls through and returns null, the same result as an empty or unreadable
        // file.
        if (!file.exists()) {
        } else {
            Object o = null;
            FileInputStream fileIn = null;
            try {
                fileIn = new FileInputStream(cacheDataPath);
                // An empty file (for example one created by saveCacheData before a failed write)
                // is read as null instead of failing inside ObjectInputStream.
                if (fileIn.available() > 0) {

                    ObjectInputStream objectInput = new ObjectInputStream(fileIn);
                    o = objectInput.readObject();
                }
                ret = o;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    public synchronized static Object getCacheByKey(String key) {
        File cacheDir = RRUUApplicationLike.app.getApplication().getCacheDir();
        String path = cacheDir.getAbsolutePath() + "/" + key;
        return getCacheData(path);
    }

    /**
     * 删除任意对象持久化数据
     */
    public synchronized static boolean removeCacheData(String cacheDataPath) {
        boolean flag = false;
        File file = new File(cacheDataPath);
        // Returns false both when the file is absent and when delete() fails.
        if (file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    public synchronized static boolean removeCacheByKey(String key) {
        File cacheDir = RRUUApplicationLike.app.getApplication().getCacheDir();
        String path = cacheDir.getAbsolutePath() + "/" + key;
        return removeCacheData(path);
    }

}
