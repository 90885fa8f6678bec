package lanmeren.ui;

import java.io.File;
import java.io.FilenameFilter;

public class MyFilter implements FilenameFilter {
         Object[] mySuf;
        public MyFilter(Object[] suf) {
            mySuf = suf;
        }

        protected boolean endsWithSuffix(File f) {
            String tempString;
            for (int i = 0; i < mySuf.length; i++){
                tempString=((String) mySuf[i]).toLowerCase();
                if (f.isDirectory() || (f.getAbsolutePath().endsWith("." + tempString)) || (f.getAbsolutePath().endsWith("." + tempString.toUpperCase()))) return true;
            }
                return false;
            
        }

        public boolean accept(File dir, String name) {
            return endsWithSuffix(new File(dir, name));
        }
    }
