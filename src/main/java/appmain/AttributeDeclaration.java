/*
 * Data record for one schema attribute: its name, required flag and text fields, plus the fields
 * it inherits from SimpleType, such as fixedValue.
 */
package appmain;

public final class AttributeDeclaration extends SimpleType {
 public String attributeName = null;
 public boolean required = false;
 public String useType;
 public String typeName2;
 public String fileName;
 public String description;
}
