/*
 * Filename filter that accepts directories and files whose path ends in a dot plus one of the
 * given suffixes, in all-lowercase or all-uppercase form.
 */
package lanmeren.ui;

import java.io.File;
import java.io.FilenameFilter;

public class MyFilter implements FilenameFilter {
         Object[] mySuf;
        public MyFilter(Object[] suf) {
            mySuf = suf;
        }

        protected boolean endsWithSuffix(File f) {
            String suffix;
            for (int i = 0; i < mySuf.length; i++){
                suffix=((String) mySuf[i]).toLowerCase();
                // For suffix "Doc" this matches a.doc and a.DOC but not a.Doc. An empty suffix
                // array rejects even directories, because the loop never runs.
                if (f.isDirectory() || (f.getAbsolutePath().endsWith("." + suffix)) || (f.getAbsolutePath().endsWith("." + suffix.toUpperCase()))) return true;
            }
                return false;
            
        }

        public boolean accept(File dir, String name) {
            return endsWithSuffix(new File(dir, name));
        }
    }
