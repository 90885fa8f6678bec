/*
 * Checks that a MyFilter built from a TypeCheckBox's extensions lets File.list keep folders and
 * files with a matching extension in any letter case, and drops the rest.
 */
package lanmeren.ui;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void letsThroughFoldersAndFilesOfTheCheckedType() throws Exception {
        folder.newFile("a.odt");
        folder.newFile("B.DOC");
        folder.newFile("c.txt");
        folder.newFolder("sub");
        TypeCheckBox box = new TypeCheckBox("Text documents");
        box.setExtension(Arrays.asList("odt", "doc"));

        String[] names = folder.getRoot().list(new MyFilter(box.getExtension().toArray()));

        // File.list gives no set order; after sorting, uppercase comes first, so B.DOC leads.
        Arrays.sort(names);
        assertArrayEquals(new String[] {"B.DOC", "a.odt", "sub"}, names);
    }
}
