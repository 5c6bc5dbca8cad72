/*
 * Forwards each term of a schema particle to SchemaTreeBuilder, together with the minOccurs and
 * maxOccurs given at construction. Local element declarations, anonymous model groups and
 * wildcards are read directly. Global element references and named model group references go to
 * resolveDeclaration by target namespace and name, tagged as element or model group.
 */
package appmain;

import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSModelGroup;
import com.sun.xml.xsom.XSModelGroupDecl;
import com.sun.xml.xsom.XSWildcard;
import com.sun.xml.xsom.visitor.XSTermVisitor;

final class SchemaTermVisitor implements XSTermVisitor {
 private int minOccurs;
 private int maxOccurs;
 private SchemaTreeBuilder builder;

 SchemaTermVisitor(SchemaTreeBuilder builderp, int minOccurs, int maxOccurs) {
  this.builder = builderp;
  this.minOccurs = minOccurs;
  this.maxOccurs = maxOccurs;
 }

 // XSTermVisitor interface
 public final void elementDecl(XSElementDecl elemDecl) {
  if (elemDecl.isLocal()) { // otherwise it is a global element ref
   builder.readElementDecl(elemDecl, minOccurs, maxOccurs);
   return;
  }
  else {
   builder.resolveDeclaration(elemDecl.getTargetNamespace(), elemDecl.getName(), minOccurs, maxOccurs, null, SchemaNodeKind.nxElement);
  }
 }

 public final void modelGroupDecl(XSModelGroupDecl modelGroupDecl) {
  builder.resolveDeclaration(modelGroupDecl.getTargetNamespace(), modelGroupDecl.getName(), minOccurs, maxOccurs, null, SchemaNodeKind.nxModelGroup);
 }

 public final void modelGroup(XSModelGroup modelGroup) {
  builder.readModelGroup(modelGroup, minOccurs, maxOccurs);
 }
 
 public final void wildcard(XSWildcard wildcard) {
  builder.readWildcard(wildcard, minOccurs, maxOccurs);
 }
}
