// Stand-in for the absent core library: an editor of the components of a schema model.
package ro.sync.exml.schemadiagram.abstracts;

public interface SchemaComponentEditor<T> {
}
