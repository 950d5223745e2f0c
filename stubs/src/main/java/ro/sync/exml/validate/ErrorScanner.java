// Stand-in for the absent core library: the scanner that finds the problems of a document for a kind of validation.
package ro.sync.exml.validate;

/**
 * The scanner that finds the problems of a document for a kind of validation.
 */
public class ErrorScanner {
}
