package com.telmerex.mobile.sdk.session;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Files that the LC side wrote and deployed during one connection. */
public class Session {
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> deployed = new HashSet<>();

    public Map<String, byte[]> getFiles() {
        return files;
    }

    public Set<String> getDeployed() {
        return deployed;
    }

    public void reset() {
        files.clear();
        deployed.clear();
    }
}
