// Stand-in for the absent core library: an editor that supports XML operations.
package ro.sync.exml.editor.xmleditor;

public interface XMLOperationsEditor {
}
