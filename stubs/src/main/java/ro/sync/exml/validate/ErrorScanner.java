// Stand-in for the absent core library: error scanner.
package ro.sync.exml.validate;

/**
 * Error scanner.
 */
public class ErrorScanner {
}
