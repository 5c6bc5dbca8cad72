/*
 * Defines seven package-private enum constants, nxGenericType through nxAttribute, carrying no
 * extra state.
 */
package appmain;

enum SchemaNodeKind {
    nxGenericType,
    nxSimpleType,
    nxComplexType,
    nxElement,
    nxModelGroup,
    nxAttGroup,
    nxAttribute
}
