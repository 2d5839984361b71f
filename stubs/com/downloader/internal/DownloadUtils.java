// Stand-in for the download manager's helpers: a request id made from url, folder and file name
// (the same three values always give the same id).
package com.downloader.internal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DownloadUtils {
    private DownloadUtils() {
    }

    public static int generateId(String url, String dirPath, String fileName) {
        String key = url + File.separator + dirPath + File.separator + fileName;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return ((d[0] & 0xff) << 24 | (d[1] & 0xff) << 16 | (d[2] & 0xff) << 8 | (d[3] & 0xff)) & 0x7fffffff;
        } catch (NoSuchAlgorithmException e) {
            return key.hashCode() & 0x7fffffff;
        }
    }
}
