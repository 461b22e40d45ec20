// Stand-in for the server's SDDataManager: only the root directory, from the system property
// server.home (the working directory when unset), absolute and ending with the file separator.
package com.adventnet.servicedesk.server.utils;

import java.io.File;

public class SDDataManager {

    private static final SDDataManager INSTANCE = new SDDataManager();

    public static SDDataManager getInstance() {
        return INSTANCE;
    }

    public String getRootDir() {
        return new File(System.getProperty("server.home", "")).getAbsolutePath() + File.separator;
    }
}
