package com.synono.videocache.file;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.synono.videocache.Utils;

/**
 * Names a cache file after the MD5 of its url, keeping the url's file extension
 * ("http://host/a.mp4" becomes "<md5>.mp4").
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String name = Utils.computeMD5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }
}
