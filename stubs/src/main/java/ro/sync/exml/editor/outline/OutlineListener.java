// Stand-in for the absent core library: told of the changes of the outline (token tree) of a document.
package ro.sync.exml.editor.outline;

import ro.sync.outline.ITokenItem;

public interface OutlineListener {

  void nodesRemoved(Object[] objects);

  void tokenItemSelected(ITokenItem tokenItem);

  void nodesChanged(Object[] objects);

  void structureChanged(Object[] objects);
}
