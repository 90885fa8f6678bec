/*
 * Tests DocConverter end to end against a running LibreOffice: each test writes a small text file
 * into a temporary folder, converts it, and checks the first bytes of the output, which is
 * expected beside the input under its path plus the new extension. Instance conversions run in the
 * order useConnection, loadDocument, getStorable, saveDoc, release, while main gets its connection
 * from a system property set before the call.
 */
package lanmeren.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.star.frame.XStorable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs against the LibreOffice that .ci/run starts on 127.0.0.1:8100.
public class DocConverterTest {

    static final String CONNECTION = "socket,host=127.0.0.1,port=8100";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    File document(String name) throws Exception {
        File f = folder.newFile(name);
        FileWriter writer = new FileWriter(f);
        writer.write("Hello from DocConverter\n");
        writer.close();
        return f;
    }

    static String firstBytes(File f, int count) throws Exception {
        FileInputStream in = new FileInputStream(f);
        byte[] bytes = new byte[count];
        int read = in.read(bytes);
        in.close();
        // read returns -1 for an empty file, so Math.max keeps the length at zero; ISO-8859-1 maps
        // each byte to one char, so the result compares byte for byte with the signatures below.
        return new String(bytes, 0, Math.max(read, 0), "ISO-8859-1");
    }

    @Test
    public void mainConvertsAFileToPdfBesideIt() throws Exception {
        File f = document("report.txt");
        System.setProperty("docconverter.connection", CONNECTION);
        DocConverter.main(new String[] {f.getPath(), "writer_pdf_Export", "pdf"});
        // Output is expected at the input path plus the extension, here report.txt.pdf; %PDF is
        // the PDF file header.
        assertEquals("%PDF", firstBytes(new File(f.getPath() + ".pdf"), 4));
    }

    @Test
    public void convertsTwoDocumentsOverOneConnection() throws Exception {
        File first = document("first.txt");
        File second = document("second.txt");
        DocConverter fc = new DocConverter(CONNECTION);
        fc.useConnection();
        XStorable xstorable = fc.getStorable(fc.loadDocument(first.getPath()));
        fc.saveDoc(xstorable, "writer8", "odt");
        xstorable = fc.getStorable(fc.loadDocument(second.getPath()));
        fc.saveDoc(xstorable, "writer_pdf_Export", "pdf");
        fc.release();
        // An ODT file is a ZIP package, so it starts with PK.
        assertEquals("PK", firstBytes(new File(first.getPath() + ".odt"), 2));
        assertEquals("%PDF", firstBytes(new File(second.getPath() + ".pdf"), 4));
    }

    @Test
    public void convertsAFileWhoseNameHoldsUrlCharacters() throws Exception {
        // Spaces, '#' and '%' are special in URLs; the output is still expected at the plain path
        // plus .pdf.
        File f = document("notes #1 at 100%.txt");
        DocConverter fc = new DocConverter(CONNECTION);
        fc.useConnection();
        fc.saveDoc(fc.getStorable(fc.loadDocument(f.getPath())), "writer_pdf_Export", "pdf");
        fc.release();
        assertEquals("%PDF", firstBytes(new File(f.getPath() + ".pdf"), 4));
    }

    @Test
    public void missingFileAndUnknownFilterThrowToTheCaller() throws Exception {
        DocConverter fc = new DocConverter(CONNECTION);
        fc.useConnection();
        try {
            try {
                fc.loadDocument(new File(folder.getRoot(), "missing.txt").getPath());
                fail("a missing file was loaded");
            } catch (com.sun.star.lang.IllegalArgumentException expected) {
            }
            File f = document("unknown.txt");
            try {
                fc.saveDoc(fc.getStorable(fc.loadDocument(f.getPath())), "no_such_filter", "pdf");
                fail("a document was stored with an unknown filter");
            } catch (com.sun.star.io.IOException expected) {
            }
        } finally {
            // Releases the connection even when an expected exception does not come and fail
            // throws.
            fc.release();
        }
    }
}
