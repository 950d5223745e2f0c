// Stand-in for the absent core library: the schema (grammar) manager that content completion uses.
package ro.sync.contentcompletion;

/**
 * The schema (grammar) manager that content completion uses.
 */
public interface SchemaManager {
}
