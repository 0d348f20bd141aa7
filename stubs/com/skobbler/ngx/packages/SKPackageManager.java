// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.packages.SKPackageManager): keeps the offline packages it is given (name -> path); returns 1 (added).
package com.skobbler.ngx.packages;

import java.util.HashMap;
import java.util.Map;

public class SKPackageManager {

    private static final SKPackageManager instance = new SKPackageManager();

    private final Map<String, String> offlinePackages = new HashMap<>();

    public static SKPackageManager getInstance() {
        return instance;
    }

    public synchronized int addOfflinePackage(String packagePath, String packageName) {
        offlinePackages.put(packageName, packagePath);
        return 1;
    }
}
