/*
 * Shared static state for the screens: the picked video's path and name, plus folder names
 * resolved under external storage.
 */
package com.calsaro.cutmutevideo.Model;

import android.os.Environment;

import com.calsaro.cutmutevideo.VideoPlayActivity;

import java.io.File;

public class Utils {
    public static String video_path1;
    public static String video_name;
    public static String temp_video_path1;
    public static String RootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String AppFolder = "CutMuteVideo";
    public static String TempFolder = "Temp";

    public static String milliSecondsToTimer(int milliseconds) {
        return VideoPlayActivity.getTimeForTrackFormat(milliseconds, true);
    }

    public static void createDirIfNotExists(String path) {
        new File(RootPath, path).mkdirs();
    }

    /**
     * Deletes the direct children and then the folder; File.delete fails on non-empty directories,
     * so a subfolder with contents survives, and so does this folder.
     */
    public static void deleteFiles(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
