/*
 * Accepts only directories whose name starts with DepCompl, case-sensitively; plain files are
 * always rejected.
 */
package appmain;

import java.io.File;
import java.io.FileFilter;

final class DepComplDirFilter implements FileFilter {
    
    @Override
    public final boolean accept(File file) {
        
        if (file.isDirectory() && file.getName().startsWith("DepCompl"))
            return true;
        else
            return false;
    }
}
