/*
 * Swing checkbox that carries a caller-supplied extension list, stored and returned by reference
 * without copying.
 */
package lanmeren.ui;

import java.util.List;

import javax.swing.JCheckBox;

public class TypeCheckBox extends JCheckBox {
    List extension;
    public TypeCheckBox(String label){
        super(label);
    }
    public void setExtension(List extension) {
        this.extension = extension;
    }

    public List getExtension() {
        return extension;
    }
}
