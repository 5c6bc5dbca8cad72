// Stand-in for the program maker's folder helper (esjna.PrintAppDataDir, on JNA), not served by any registry;
// the user's documents folder and the all-users (public) documents folder on Windows. Other systems have no
// such folders: an empty string, on which the callers fall back (the home folder, the program's folder).
package esjna;

import java.io.File;

public class PrintAppDataDir {

    private static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    public static String getUserDocDir() {
        return isWindows() ? System.getProperty("user.home") + File.separator + "Documents" : "";
    }

    public static String getAllUsersDocDir() {
        String publicDir = System.getenv("PUBLIC");
        return isWindows() && publicDir != null ? publicDir + File.separator + "Documents" : "";
    }
}
