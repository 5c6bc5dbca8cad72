/*
 * Accepts only directories whose name starts with "SLpwTmpRel". The match is case-sensitive, and
 * plain files are always rejected.
 */
package appmain;

import java.io.File;
import java.io.FileFilter;

final class TempReleaseDirFilter implements FileFilter {
  
  TempReleaseDirFilter() {
  }
  
  @Override
  public final boolean accept(File pathname) {
    if (!pathname.isDirectory()) return false;
    String name = pathname.getName();
    if (name.startsWith("SLpwTmpRel")) return true;
    return false;
  }
  
}
