package appmain;

/**
 * Namespace, elemento radice e file dello schema di un atto
 */
public class SchemaInfo
{
    public String namespace;
    public String rootName;
    public String schemaFile;
}
