// Stand-in for the absent core library: document positions.
package ro.sync.document;

/**
 * Document positions.
 */
public class DocumentPositions {
}
