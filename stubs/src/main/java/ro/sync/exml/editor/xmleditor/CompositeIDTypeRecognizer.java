// Stand-in for the absent core library: an ID type recognizer that asks several recognizers.
package ro.sync.exml.editor.xmleditor;

/**
 * An ID type recognizer that asks several recognizers.
 */
public class CompositeIDTypeRecognizer {}
