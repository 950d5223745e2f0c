// Stand-in for the absent core library: the model of the outline tree of a document.
package ro.sync.outline;

/**
 * The model of the outline tree of a document.
 */
public class OutlineModel extends OutlineContext {
}
