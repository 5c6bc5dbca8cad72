/*
 * Plain enumeration of primitive value kinds, with no fields or methods.
 */
package appmain;

public enum PrimitiveType {
tpNone, tpAny, tpInt, tpString, tpNormString, tpBool, tpDate, tpNMToken, tpCurrency, tpFloat, tpDouble,
tpDecimal, tpGYear, tpDateTime, tpTime, tpBase64Binary, tpRefAttach, tpRefAttachNoAdd, tpIndiceBusta;
}
