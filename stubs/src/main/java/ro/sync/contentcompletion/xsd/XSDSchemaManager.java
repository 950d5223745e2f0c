// Stand-in for the absent core library: the schema manager of an XML Schema.
package ro.sync.contentcompletion.xsd;

/**
 * The schema manager of an XML Schema.
 */
public class XSDSchemaManager extends ro.sync.contentcompletion.xml.AbstractSchemaManager {
}
