// Stand-in for the absent core library: information about a document type.
package ro.sync.exml.workspace.api.editor.documenttype;

public interface DocumentTypeInformation {
}
