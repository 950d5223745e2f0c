// Stand-in for the absent core library: the adapter of an XML completion manager for ID recognition.
package ro.sync.exml.editor.xmleditor.completion;

/**
 * The adapter of an XML completion manager for ID recognition.
 */
public class SchemaContentCompletionAdapter {}
