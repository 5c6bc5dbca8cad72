/*
 * File name filter that accepts names which, once lowercased, begin with attiavvocato and end in
 * .tbl, so AttiAvvocato1.TBL matches; the directory argument is ignored.
 */
package appmain;

import java.io.File;
import java.io.FilenameFilter;

final class LawyerTableFileFilter implements FilenameFilter {
	
	LawyerTableFileFilter() {
		super();
	}
	
	@Override
	public final boolean accept(File dir, String name) {
		String fileName = name.toLowerCase();
		if (fileName.startsWith("attiavvocato") && fileName.endsWith(".tbl")) {
			return true;
		} else {
			return false;
		}
	}
	
}
