package io.alvarix.app.misc.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip archive into a folder and returns false on any IOException.
 */
public class ZipUtil {
    public static boolean unpackZip(File zipFile, File extractFolder) {
        if (zipFile == null || extractFolder == null) {
            return false;
        }

        if (!extractFolder.exists()) {
            extractFolder.mkdirs();
        }

        InputStream is;
        ZipInputStream zis;
        try {
            is = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                File outfile = new File(extractFolder, filename);
                // Entries whose canonical path falls outside the target folder, such as names
                // containing "../", are skipped rather than written.
                if (!outfile.getCanonicalPath().startsWith(extractFolder.getCanonicalPath())) {
                    continue;
                }
                if (ze.isDirectory()) {
                    outfile.mkdirs();
                    continue;
                }

                // The entry's parent directories are not created here, so a file listed before its
                // directory entry causes an IOException.
                FileOutputStream fout = new FileOutputStream(outfile);
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }
                fout.close();
                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Returns true even when entries were skipped.
        return true;
    }

}
