// Stand-in for the absent core library: line delimiters.
package ro.sync.document;

/**
 * Line delimiters.
 */
public class LineDelimiters {
}
