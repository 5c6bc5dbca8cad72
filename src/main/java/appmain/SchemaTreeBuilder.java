package appmain;

public final class SchemaTreeBuilder {
}
