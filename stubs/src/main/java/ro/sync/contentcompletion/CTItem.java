// Stand-in for the absent core library: ctitem.
package ro.sync.contentcompletion;

/**
 * Ctitem.
 */
public class CTItem {
}
