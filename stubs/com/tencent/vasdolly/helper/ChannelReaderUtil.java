/* Stand-in for VasDolly's channel reader: the zip comment of the installed APK, null when none. */
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            // Unlike VasDolly, the APK Signing Block is never read here.
            return zip.getComment();
        } catch (IOException e) {
            return null;
        }
    }
}
