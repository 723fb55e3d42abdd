package com.norvalia.InterfaceLib;

import java.io.File;

/**
 * Receives the downloaded file, or null when it could not be saved.
 */
public interface fileCallback {
    void run(File file);
}
