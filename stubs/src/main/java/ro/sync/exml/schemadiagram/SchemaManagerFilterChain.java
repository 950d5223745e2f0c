// Stand-in for the absent core library: filters applied to the content completion of a schema.
package ro.sync.exml.schemadiagram;

/**
 * Content completion filters.
 */
public class SchemaManagerFilterChain {
}
