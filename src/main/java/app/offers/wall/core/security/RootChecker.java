package app.offers.wall.core.security;

import java.io.File;

public class RootChecker {

    /**
     * Looks for an su binary in every folder of the PATH.
     */
    public static boolean isRooted() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(":")) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
