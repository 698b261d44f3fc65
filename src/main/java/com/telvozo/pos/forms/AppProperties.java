/*
 * Read and write access to named settings, plus the host name, the backing file, and saving.
 */
package com.telvozo.pos.forms;

import java.io.File;
import java.io.IOException;

public interface AppProperties {
    String getHost();
    File getConfigFile();
    String getProperty(String key) ;
    void setProperty(String key, String value);
    void save() throws IOException;
    void saveAndBackUp() throws IOException;
}
