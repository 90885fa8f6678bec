// Example: how a program joins TypeCheckBox and MyFilter.
// After the build: java -cp target/classes examples/TypeFilterExample.java <folder>
// Each time a box is checked or unchecked, prints the names in <folder> that
// MyFilter lets through for the extensions of all the checked boxes.
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import lanmeren.ui.MyFilter;
import lanmeren.ui.TypeCheckBox;

public class TypeFilterExample {

    public static void main(String[] args) {
        // With no argument this throws ArrayIndexOutOfBoundsException before any window opens.
        final File folder = new File(args[0]);
        final TypeCheckBox[] boxes = {
                box("Text documents", "odt", "doc", "docx", "txt"),
                box("Spreadsheets", "ods", "xls", "xlsx"),
                box("Presentations", "odp", "ppt", "pptx")};
        JFrame frame = new JFrame("Document types");
        frame.setLayout(new FlowLayout());
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // Rebuilt from every box on each event, so the filter always covers all
                    // checked boxes, not only the one that changed.
                    List extensions = new ArrayList();
                    for (int j = 0; j < boxes.length; j++) {
                        if (boxes[j].isSelected()) extensions.addAll(boxes[j].getExtension());
                    }
                    // list returns null when folder is not a directory, and Arrays.toString then
                    // prints "null".
                    System.out.println(Arrays.toString(folder.list(new MyFilter(extensions.toArray()))));
                }
            });
            frame.add(boxes[i]);
        }
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    static TypeCheckBox box(String label, String... extensions) {
        TypeCheckBox box = new TypeCheckBox(label);
        box.setExtension(Arrays.asList(extensions));
        return box;
    }
}
