/*
 * Draws each schema tree row and builds the labels used both on screen and in the text export. One
 * instance serves every row: getTreeCellRendererComponent reconfigures the same labels and
 * selection flag and returns itself, and paintComponent draws a highlight when the flag is set.
 * The static helpers compose a node's label from its name, namespace, type, bounds and attributes,
 * and describeConstraint builds a label for an identity constraint.
 */
package appmain;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public final class SchemaNodeRenderer extends JPanel implements TreeCellRenderer {
 private JLabel iconLabel;
 private JLabel nameLabel;
 private boolean isSelected;
 private Color selectedBackground = new Color(0xFF, 0xF4, 0xE8);
 private Color selectedForeground = new Color(64, 32, 0);
 private Font nameFont = new Font("Arial", Font.BOLD, 12);

 public SchemaNodeRenderer() {
  setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
  // Add icon label on the left
  this.iconLabel = new JLabel();
  this.iconLabel.setOpaque(false);
  this.iconLabel.setBorder(null);
  this.add(this.iconLabel);
  // add a 5 pixel space between the icon and the name label
  this.add(Box.createHorizontalStrut(5));
  // Add name label on the right
  this.nameLabel = new JLabel();
  this.nameLabel.setOpaque(false);
  this.nameLabel.setBorder(null);
  this.nameLabel.setFont(this.nameFont);
  this.add(this.nameLabel);
  this.isSelected = false;
  this.setOpaque(false);
  this.setBorder(null);
 }

 /**
  * Because the panel is not opaque, super.paintComponent paints no background over the highlight.
  * The w-1 and h-1 sizes put the outline on the last pixel column and row, for example x=99 and
  * y=19 on a 100x20 row.
  */
 public final void paintComponent(Graphics g) {
  // Background color depends on whether the node is selected
  // and if it is selected (highlighted), we draw an outer frame
  // around the area
  int w = getWidth();
  int h = getHeight();
  if (this.isSelected) {
   g.setColor(this.selectedBackground);
   g.fillRect(0, 0, w - 1, h - 1);
   g.setColor(this.selectedForeground);
   g.drawRect(0, 0, w - 1, h - 1);
  }
  super.paintComponent(g);
 }

 /**
  * Only the selection state and the node text change the result; the icon is always cleared to
  * null.
  */
 public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
  if ((value instanceof SchemaNode) == true) {
   SchemaNode node = (SchemaNode) value;
   String name = describeNode(node);
   Icon icon = null;
   boolean isSelected = selected;
   
   SchemaNodeRenderer uiState = this;
   uiState.iconLabel.setIcon(icon);
   uiState.nameLabel.setText(name);
   uiState.isSelected = isSelected;
   if (isSelected) {
    uiState.nameLabel.setForeground(uiState.selectedForeground);
   }
   else {
    uiState.nameLabel.setForeground(Color.black);
   }
   return this;
  }
  else {
   // Every node in a tree using this renderer must therefore be a SchemaNode.
   throw new IllegalStateException("Unknown node");
  }
 }

 /**
  * Returns "" for null or empty input. A namespace that starts with the fixed base URL below has
  * that prefix replaced by "../", so the base followed by "a/b.xsd" gives "../a/b.xsd"; any other
  * namespace comes back unchanged.
  */
 private static String stripBaseUrl(String targetNamespace) {
  String fromNS = "";
  if (targetNamespace != null) {
   if (targetNamespace.length() > 0) {
    fromNS = targetNamespace;
    if (targetNamespace.startsWith("http://schemi.processotelematico.giustizia.it/")) {
     fromNS = "../" + fromNS.substring("http://schemi.processotelematico.giustizia.it/".length());
    }
   }
  }
  return fromNS;
 }

 /**
  * Adds a leading space and parentheses so the result can be appended directly after a name; empty
  * input stays "".
  */
 private static String getNamespace(String nsUrl) {
  String fromNs = stripBaseUrl(nsUrl);
  if (fromNs != null) {
   if (fromNs.length() > 0) {
    fromNs = " (" + fromNs + ")";
   }
  }
  return fromNs;
 }

 private static String describeSimpleType(SimpleType simpleType) {
  String fromSt = "";
  fromSt = simpleType.describeType();
  if (fromSt.length() > 0) { fromSt = " (" + fromSt + ")"; }
  return fromSt;
 }

 /**
  * Builds the label in a fixed order: name, then element-only namespace and type part, bounds, nil
  * marker, fixed value and attribute list. A simple-type element A with minOccurs 0, maxOccurs 1,
  * and no namespace, type text, fixed value or attributes gives "A min=0".
  */
 public static String describeNode(SchemaNode node) {
  // Restituisce descrizione nodo
  if ((node instanceof RootSchemaNode) == true) { return "Schema set"; }
  String result = node.getName();
  if (node.nodeType == ModelGroupKind.tnElement) { // Elemento
   result += getNamespace(node.description);
   // Complex elements show defaultValue with the shortened fixedValue namespace in the same
   // parentheses, as in " (T (../x))". Nothing is added when defaultValue is empty, even if
   // fixedValue is set.
   if (node.extensionType == TypeCategory.teComplex) {
    String text = "";
    if ((node.defaultValue != null) && (node.defaultValue.length() > 0)) {
     text += " (" + node.defaultValue;
     if ((node.fixedValue != null) && (node.fixedValue.length() > 0)) {
      text += getNamespace(node.fixedValue);
     }
     text += ")";
    }
    result = result + text;
   }
   else {
    result += describeSimpleType(node.attributes);
   }
  }
  if (node.minOccurs != 1) { result += " min=" + node.minOccurs; }
  if (node.maxOccurs != 1) { result += " max=" + node.maxOccurs; } 
  if (node.abstractFlag == true) { result += " (nil)"; }
  if (node.attributes != null) {
   if ((node.attributes.fixedValue != null) && (node.attributes.fixedValue.length() > 0)) { result += " (fixed=" + node.attributes.fixedValue + ")"; }
  }
  // Lista attributi
  if (node.allAttributeEntries != null) {
   // Each entry is cast to AttributeDeclaration. A single required attribute id with no fixed
   // value or type text gives "  -  attrib=id (REQ)".
   if (node.allAttributeEntries.size() > 0) {
    result += "  -"; 
    for (int i = 0; i < node.allAttributeEntries.size(); i++) {
     AttributeDeclaration attribute = (AttributeDeclaration) node.allAttributeEntries.elementAt(i);
     result += "  attrib=" + attribute.attributeName;
     if (attribute.required) { result += " (REQ)"; }
     if ((attribute.fixedValue != null) && (attribute.fixedValue.length() > 0)) { result += " (fixed=" + attribute.fixedValue + ")"; }
     result += describeSimpleType(attribute);
    }
   }
  }
  return result;
 }

 /**
  * Kinds other than the three listed add no prefix. A key reference also shows the shortened
  * suffixText and the prefixText, joined by a colon.
  */
 public static String describeConstraint(DateUtils identityConstraint) {
  String result = "";

  switch (identityConstraint.kind) {
   case icKey: result += "(ic_Key)"; break;
   case icUnique: result += "(ic_unique)"; break;
   case icKeyRef: result += "(ic_KeyRef-> " + stripBaseUrl(identityConstraint.suffixText) + ":" + identityConstraint.prefixText + ")"; break;
  }
  result += "   Name=" + identityConstraint.label;
  result += "   Selector=" + identityConstraint.formatText;
  result += "   Field=" + identityConstraint.errorText;
  return result;
 }
}
