// Stand-in for the absent core library: what an outline tree is built from (its model and state).
package ro.sync.outline;

/**
 * What an outline tree is built from.
 */
public class OutlineContext {
}
