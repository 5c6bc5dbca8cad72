/*
 * Sets up Windows smart card access. Class initialisation tries to create an ESWinSCard instance
 * as the shared cardReader. loadNativeLibrary loads the ESWinSCard native library at most once.
 * Off Windows both steps do nothing and cardReader stays null.
 */
package appmain;

import java.io.File;

public final class SmartCardLoader {
    private static boolean nativeLoaded = false;
    public static SmartCardProvider cardReader = null;

    static {
        if (AppConfig.isWindows) {
            try {
                cardReader = (SmartCardProvider) Class.forName("ESWinSCard").newInstance();
            } catch (Throwable th) {
                AppConfig.showError(th);
            }
        }
    }

    public static void loadNativeLibrary() {
        if (nativeLoaded || !AppConfig.isWindows) {
            return;
        }
        // The new File("") resolves to the working directory, so a DLL there is preferred over the
        // library path.
        File file = new File("");
        String absolutePath = file.getAbsolutePath();
        char charAt = File.separatorChar;
        try {
            if (AppConfig.fileExists(String.valueOf(absolutePath) + charAt + "ESWinSCard" + ".dll")) {
                System.load(String.valueOf(absolutePath) + charAt + "ESWinSCard" + ".dll");
            } else {
                System.loadLibrary("ESWinSCard");
            }
            // This flag is set only on success, so a failed load is retried on the next call.
            nativeLoaded = true;
        } catch (Throwable th) {
            AppConfig.showError(th);
        }
    }
}
