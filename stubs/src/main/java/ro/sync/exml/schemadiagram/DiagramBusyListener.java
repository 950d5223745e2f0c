// Stand-in for the absent core library: told when a diagram starts and stops a long operation.
package ro.sync.exml.schemadiagram;

public interface DiagramBusyListener {

  void showWaitCursor();

  void restoreCursor();
}
