// Stand-in for the absent core library: outline model.
package ro.sync.outline;

/**
 * Outline model.
 */
public class OutlineModel {
}
