// Stand-in for the absent core library: schema descriptor.
package ro.sync.basic.xml.schema;

/**
 * Schema descriptor.
 */
public class SchemaDescriptor {
}
