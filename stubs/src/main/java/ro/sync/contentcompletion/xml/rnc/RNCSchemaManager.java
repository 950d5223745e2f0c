// Stand-in for the absent core library: the schema manager of a RELAX NG compact schema.
package ro.sync.contentcompletion.xml.rnc;

/**
 * The schema manager of a RELAX NG compact schema.
 */
public class RNCSchemaManager extends ro.sync.contentcompletion.xml.AbstractSchemaManager {
}
