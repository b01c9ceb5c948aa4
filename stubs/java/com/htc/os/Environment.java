/*
 * Stand-in for the device's additions to android.os.Environment: the phone's own storage. Phone
 * storage is the folder named by the system property phone.storage; unset or missing, it is not
 * mounted. See README.
 */
package com.htc.os;

import java.io.File;

public class Environment extends android.os.Environment {

    public static File getPhoneStorageDirectory() {
        String dir = System.getProperty("phone.storage");
        return dir == null ? null : new File(dir);
    }

    public static String getPhoneStorageState() {
        File dir = getPhoneStorageDirectory();
        return dir != null && dir.isDirectory() ? MEDIA_MOUNTED : MEDIA_UNMOUNTED;
    }
}
