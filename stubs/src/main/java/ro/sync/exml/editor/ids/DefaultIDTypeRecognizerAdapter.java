// Stand-in for the absent core library: the default adapter of the ID type recognizers.
package ro.sync.exml.editor.ids;

/**
 * The default adapter of the ID type recognizers.
 */
public class DefaultIDTypeRecognizerAdapter {}
