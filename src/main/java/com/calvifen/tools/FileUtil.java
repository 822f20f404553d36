/*
 * Static helpers over java.io.File that check, create and delete paths and read a file's
 * extension. A path that does not exist yields false or no action.
 */
package com.calvifen.tools;

import java.io.File;

public class FileUtil {

    public static boolean IsExistsDir(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    public static boolean delete(String path) {
        File file = new File(path);
        // Returns false both when nothing exists at the path and when the delete fails, as it does
        // for a non-empty folder.
        return file.exists() && file.delete();
    }

    /**
     * Creates the folders above a file's path, so that the file can be opened next.
     */
    public static void createDirs(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static void deleteDirectory(String path) {
        File dir = new File(path);
        // listFiles is null for a plain file or a missing path; in that case only the final delete
        // runs.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        // The folder is deleted last, because File.delete removes a folder only once it is empty.
        dir.delete();
    }

    /**
     * The extension, lower case; "" when the name has none.
     */
    public static String getFileType(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // "img/A.PNG" gives "png". "a.b/readme" gives "", because only the last path segment is
        // examined.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
