// Stand-in for the absent core library: dita util.
package ro.sync.ecss.dita;

/**
 * Dita util.
 */
public class DitaUtil {
}
