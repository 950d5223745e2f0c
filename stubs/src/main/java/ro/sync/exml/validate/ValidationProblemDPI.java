// Stand-in for the absent core library: validation problem dpi.
package ro.sync.exml.validate;

/**
 * Validation problem dpi.
 */
public class ValidationProblemDPI {
}
