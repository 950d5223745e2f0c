// Stand-in for the absent core library: keeps the problems of each tree item of a document, replaced by each validation result.
package ro.sync.exml.editor.validation.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.outline.ITokenItem;

/**
 * Keeps the problems of each tree item; each validation result replaces the previous one.
 */
public class DefaultValidationStateManager implements ValidationStateManager {

  /**
   * The problems of the last complete result.
   */
  private Map<ITokenItem, List<DocumentPositionedInfo>> current =
      new IdentityHashMap<ITokenItem, List<DocumentPositionedInfo>>();

  /**
   * The problems of the result being built.
   */
  private Map<ITokenItem, List<DocumentPositionedInfo>> pending;

  /**
   * @see ro.sync.exml.editor.validation.state.ValidationStateManager#begin()
   */
  @Override
  public synchronized void begin() {
    pending = new IdentityHashMap<ITokenItem, List<DocumentPositionedInfo>>();
  }

  /**
   * @see ro.sync.exml.editor.validation.state.ValidationStateManager#updateInfo(ro.sync.outline.ITokenItem, ro.sync.document.DocumentPositionedInfo)
   */
  @Override
  public synchronized void updateInfo(ITokenItem item, DocumentPositionedInfo info) {
    Map<ITokenItem, List<DocumentPositionedInfo>> target = pending != null ? pending : current;
    target.computeIfAbsent(item, k -> new ArrayList<DocumentPositionedInfo>()).add(info);
  }

  /**
   * @see ro.sync.exml.editor.validation.state.ValidationStateManager#end()
   */
  @Override
  public synchronized void end() {
    if (pending != null) {
      current = pending;
      pending = null;
    }
  }

  /**
   * @param item A tree item.
   * @return The problems of the item in the last complete result.
   */
  public synchronized List<DocumentPositionedInfo> getInfos(ITokenItem item) {
    List<DocumentPositionedInfo> infos = current.get(item);
    return infos == null ? Collections.<DocumentPositionedInfo>emptyList() : new ArrayList<DocumentPositionedInfo>(infos);
  }
}
