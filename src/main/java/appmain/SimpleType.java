/*
 * Holds the settings of one simple data type as public mutable fields: primitive kind, base type,
 * length and digit facets, enumeration values, namespace and annotation. Callers read and set
 * these fields directly; the class adds only a copy method and a short text label for the type.
 */
package appmain;

import java.util.Vector;

public class SimpleType implements Cloneable {
 public String typeName = null;
 public String baseType = null;
 public PrimitiveType primitiveType = PrimitiveType.tpNone;
 public String pattern = null;
 public String fixedValue = null;
 public String defaultValue;
 public Vector enumValues = null;
 public Vector facetList = null;
 public int lengthFacet = 0;
 public int totalDigits = 0;
 public int minLength = 0;
 public int maxLength = 0;
 public int fractionDigits = 0;
 public String baseTypeName = null;
 public String targetNamespace = null;
 public WhiteSpaceMode whiteSpaceMode;
 public Vector memberTypes = null;
 public Object userData = null;
 public Object annotation = null;
 public Vector unionTypes = null;
 public Object cachedValue = null;

 public SimpleType() {}

 public final SimpleType copy(boolean keepAnnotation) throws CloneNotSupportedException {
  // Object.clone copies field by field, so the copy shares the Vectors, userData and other objects
  // with the original.
  SimpleType copy = (SimpleType) super.clone();
  if (keepAnnotation == false) { copy.annotation = null; }
  // The copy's cachedValue is cleared whatever keepAnnotation is.
  copy.cachedValue = null;
  return copy;
 }

 public final String describeType() {
  String text = "";
  switch (this.primitiveType) {
   case tpInt: text = "int"; break;
   case tpAny: text = "any"; break;
   case tpBool: text = "bool"; break;
   case tpCurrency: text = "currency"; break;
   case tpDate: text = "date"; break;
   case tpDateTime: text = "datetime"; break;
   case tpGYear: text = "year"; break;
   case tpTime: text = "time"; break;
   case tpFloat: text = "float"; break;
   case tpDouble: text = "double"; break;
   case tpDecimal: text = "decimal"; break;
   case tpNMToken: text = "NMToken"; break;
   case tpString: text = "string"; break;
   case tpNormString: text = "normString"; break;
   case tpBase64Binary: text = "base64Binary"; break;
   // Kinds without a case fall back to typeName, or leave the label empty when typeName is null or
   // empty.
   default: if ((this.typeName != null) && (this.typeName.length() > 0)) { text = this.typeName; } 
  }
  // Only a non-empty label gets the suffix: a tpString type with two enum values gives "string
  // (enum)".
  if ((text.length() > 0) && (this.enumValues != null) && (this.enumValues.size() > 0)) { text = text + " (enum)"; }
  return text;
 }
}
