/*
 * Draws the attachment tree's rows: the default Swing renderer first sets the text, colours and
 * icon from the node, and the code then replaces the icon or text according to the node class.
 * Attachment nodes get an icon chosen by their type and by their required and complete flags, and
 * signature nodes always get one fixed icon. A placeholder node with no children shows a fixed
 * prompt instead of its own text.
 */
package appmain;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

// renderer per i nodi dell'albero degli allegati
public final class AttachmentCellRenderer extends DefaultTreeCellRenderer {
    
    @Override
    public final Component getTreeCellRendererComponent(JTree owner, Object value, boolean selected, boolean expandedState, boolean leaf, int row, boolean hasFocus) {
        
        // The super call must come first: it fills the label from the node's toString and the
        // selection state, and the lines below only override parts of that result.
        JLabel label = (JLabel) super.getTreeCellRendererComponent(owner, value, selected, expandedState, leaf, row, hasFocus);
        
        if (value != null) {
            
            if (value instanceof AttachmentNode) {
                
                AttachmentNode attachNode = (AttachmentNode) value;
                
                // A type with no case here, such as tfNone, keeps the default leaf or folder icon.
                switch (attachNode.getType()) {
                    
                    case tfAttoPrinc: {
                        
                        if (attachNode.isComplete())
                            label.setIcon(AppConfig.createImageIcon("images/format-text-bold-5_compl.png"));
                        else
                            label.setIcon(AppConfig.createImageIcon("images/format-text-bold-5.png"));
                        
                        break;
                    }
                    
                    case tfDatiAtto:
                        
                        if (attachNode.isComplete())
                            label.setIcon(AppConfig.createImageIcon("images/tag_compl.png"));
                        else
                            label.setIcon(AppConfig.createImageIcon("images/tag.png"));
                        
                        break;
                    
                    case tfAttach: {
                        
                        // The required flag is checked before complete, so a required node shows
                        // the same icon whether complete or not.
                        if (attachNode.isRequired())
                            label.setIcon(AppConfig.createImageIcon("images/License-manager16.png"));
                        else if (attachNode.isComplete())
                            label.setIcon(AppConfig.createImageIcon("images/attach_compl(16).png"));
                        else
                            label.setIcon(AppConfig.createImageIcon("images/attach(16).png"));
                        
                        break;
                    }
                }
            }
            else if (value instanceof SignatureNode) {
                
                label.setIcon(AppConfig.createImageIcon("images/document-sign-2.png"));
            }
            else if (value instanceof PlaceholderNode && leaf) {
                
                label.setText("<INSERIRE GLI ALLEGATI>");
            }
        }
        
        return label;
    }
    
}
