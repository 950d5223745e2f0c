// Stand-in for the absent core library: the helper that formats schema entries for display.
package ro.sync.ui.tree;

/**
 * The helper that formats schema entries for display.
 */
public class SchemaFormatHelper {}
