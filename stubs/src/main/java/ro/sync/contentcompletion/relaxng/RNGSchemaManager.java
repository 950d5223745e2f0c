// Stand-in for the absent core library: the schema manager of a RELAX NG schema.
package ro.sync.contentcompletion.relaxng;

/**
 * The schema manager of a RELAX NG schema.
 */
public class RNGSchemaManager extends ro.sync.contentcompletion.xml.AbstractSchemaManager {
}
