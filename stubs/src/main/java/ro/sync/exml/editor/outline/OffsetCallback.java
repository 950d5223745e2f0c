// Stand-in for the absent core library: moves the caret of an editor to an offset.
package ro.sync.exml.editor.outline;

public interface OffsetCallback {

  void moveToOffset(int offset);
}
