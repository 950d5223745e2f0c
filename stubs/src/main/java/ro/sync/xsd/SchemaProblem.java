// Stand-in for the absent core library: an object of a schema model (component, particle, facet...).
package ro.sync.xsd;

/**
 * An object of a schema model.
 */
public class SchemaProblem {
}
