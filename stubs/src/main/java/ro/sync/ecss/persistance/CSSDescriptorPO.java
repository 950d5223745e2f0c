// Stand-in for the absent core library: a CSS associated with a document type.
package ro.sync.ecss.persistance;

/**
 * A CSS descriptor.
 */
public class CSSDescriptorPO {
}
