/*
 * Creates and clears temp files for images. Storage is chosen at call time: external storage when
 * it is mounted with more than 1024 KB free, otherwise the app's internal files directory. Temp
 * files go into a fixed subfolder holding a .nomedia marker, and their names combine the current
 * time with a counter kept in preferences, so the counter continues across restarts. Errors are
 * caught and printed, and callers see them only as a null file or an empty path.
 */
package com.melmerio.assessment.service.image;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.PreferenceUtil;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

import java.io.File;
import java.io.IOException;

public class ImageFileUtils {

    static final private Logger2 logger = LoggerFactory.getDefaultLogger();

    private static final String SP_KEY_TEMP_FILE_INDEX = "sp_key_temp_file_index";
    /**
     * The counter runs from INITAL_FILE_INDEX up to MAX_FILE_INDEX and then wraps back to the
     * start.
     */
    private static final int MAX_FILE_INDEX = 100000;
    private static final int INITAL_FILE_INDEX = 100;

    public static boolean isExternalStorageAvailable() {
        boolean available = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long availableBlocks = sf.getAvailableBlocks();
                long blockSize = sf.getBlockSize();
                // Free space in KB; e.g. 300 available blocks of 4096 bytes is 1,228,800 bytes or
                // 1200 KB, which passes the 1024 KB threshold. Both factors are long, so large
                // volumes do not overflow.
                long free = (availableBlocks * blockSize) / 1024;
                if (free > 1024) {
                    available = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return available;
    }

    /**
     * Returns an absolute path, or an empty string if either lookup throws; createTempFile treats
     * empty as no storage and returns null.
     */
    public static String getStorageRoot() {
        String basePath = "";
        try {
            if (isExternalStorageAvailable()) {
                basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                basePath = ServiceLocator.getApplication().getFilesDir().getAbsolutePath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            basePath = "";
        }
        return basePath;
    }

    /**
     * Reads, wraps and stores the next value; e.g. with nothing stored it returns 100 and stores
     * 101, and a stored 100000 is reset so 100 is returned and 101 stored.
     */
    public static int nextFileIndex() {
        int index = PreferenceUtil.getInt(SP_KEY_TEMP_FILE_INDEX, INITAL_FILE_INDEX);
        if (index >= MAX_FILE_INDEX) {
            index = INITAL_FILE_INDEX;
        }
        PreferenceUtil.putInt(SP_KEY_TEMP_FILE_INDEX, index+1);
        return index;
    }

    public static File createTempJpgFile() {
        return createTempFile(".jpg");
    }

    public static File createTempFile(String ext) {
        // A null or empty extension falls back to .jpg; any other extension is appended as given,
        // so it must include its dot.
        String suffix = TextUtils.isEmpty(ext) ? ".jpg" : ext;
        File imageFile = null;
        try {
            String tmpDirPath = getStorageRoot();
            if (!TextUtils.isEmpty(tmpDirPath)) {
                tmpDirPath += File.separator + getTempFolderName();

                File tmpDir = new File(tmpDirPath);

                if (!tmpDir.exists()) {
                    tmpDir.mkdirs();
                }

                // The .nomedia marker keeps the media scanner from indexing the temp images; it is
                // created only when absent.
                File noMedia = new File(tmpDir, ".nomedia");
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                }
                // The millis and the index are joined with no separator; e.g. millis 5000 and
                // index 105 give kdwd_5000105t.jpg.
                String filePath = tmpDirPath + File.separator
                        + "kdwd_" + System.currentTimeMillis() + nextFileIndex() + "t" + suffix;

                imageFile = new File(filePath);
                // Deleting first makes createNewFile produce an empty file; if creation fails, the
                // File is still returned even though nothing exists on disk, which is why
                // CameraServiceImpl checks exists().
                imageFile.delete();
                if (!imageFile.exists()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        return imageFile;
    }

    /**
     * Always uses the internal files directory, adds no .nomedia marker and names files by the
     * counter alone, so a name repeats after the counter wraps, and the delete before create then
     * replaces the older file.
     */
    public static File createInternalTempJpg(){
        File imageFile = null;
        try {
            String tmpDirPath = ServiceLocator.getApplication().getFilesDir().getAbsolutePath();
            if (!TextUtils.isEmpty(tmpDirPath)) {
                tmpDirPath += File.separator + getTempFolderName();

                File tmpDir = new File(tmpDirPath);

                if (!tmpDir.exists()) {
                    tmpDir.mkdirs();
                }
                String filePath = tmpDirPath + File.separator
                        + "kdwd_" + nextFileIndex() + "t" + ".jpg";

                imageFile = new File(filePath);
                imageFile.delete();
                if (!imageFile.exists()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        return imageFile;
    }

    /**
     * Deletes only plain files directly inside dir; subfolders and their contents are kept. A null
     * dir throws inside the try and is only printed.
     */
    public static void clearFilesIn(File dir) {
        try {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile()) {
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Never removes the folder itself: it creates dirName with mkdir, one level only, under
     * external storage when mounted and under internal files, then empties files from each.
     * Separate try blocks let the internal pass run even when the external one fails.
     */
    public static void recreateFolder(String dirName) {
        try {
            String sdcardPath = null;
            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (!TextUtils.isEmpty(sdcardPath)) {
                        sdcardPath += File.separator + dirName;
                        File dir = new File(sdcardPath);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }

                        clearFilesIn(dir);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                sdcardPath = ServiceLocator.getApplication().getFilesDir().getAbsolutePath();
                if (!TextUtils.isEmpty(sdcardPath)) {
                    sdcardPath += File.separator + dirName;
                    File dir = new File(sdcardPath);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                    clearFilesIn(dir);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static String getTempFolderName() {
        // Relative folder joined to the storage root by createTempFile and createInternalTempJpg.
        return "fangxinxuan_ext" + File.separator + "tmpPic";
    }
}
