// Stand-in for the absent core library: asked whether a long diagram operation goes on.
package ro.sync.exml.schemadiagram.abstracts;

public interface LongOperationCallback {

  int askToContinue();
}
