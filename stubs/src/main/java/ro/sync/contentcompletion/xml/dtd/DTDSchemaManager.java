// Stand-in for the absent core library: the schema manager of a DTD.
package ro.sync.contentcompletion.xml.dtd;

/**
 * The schema manager of a DTD.
 */
public class DTDSchemaManager extends ro.sync.contentcompletion.xml.AbstractSchemaManager {
}
