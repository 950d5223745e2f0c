/*
 * Keeps the spell checker attached to each embedded source viewer, so the viewer's context menu
 * can offer the suggestions for the word at the caret. A viewer without a checker has no spelling
 * entries in its menu.
 */
package com.valtevik.spellcheck.viewer;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.jface.text.ITextViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The spell checkers of the source viewers.
 */
public final class SpellCheckAdapterRegistry {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SpellCheckAdapterRegistry.class.getName());

  /**
   * The checker of each viewer; a viewer that goes away drops its entry.
   */
  private static final Map<ITextViewer, SourceViewerSpellCheckerAdapter> ADAPTERS =
      new WeakHashMap<ITextViewer, SourceViewerSpellCheckerAdapter>();

  /**
   * No instances.
   */
  private SpellCheckAdapterRegistry() {
  }

  /**
   * Attaches a spell checker to a viewer.
   *
   * @param viewer The viewer.
   * @param adapter The checker, null to detach.
   */
  public static synchronized void register(ITextViewer viewer, SourceViewerSpellCheckerAdapter adapter) {
    logger.debug("Spell checker {} for {}", adapter, viewer);
    if (adapter == null) {
      ADAPTERS.remove(viewer);
    } else {
      ADAPTERS.put(viewer, adapter);
    }
  }

  /**
   * @param viewer A viewer.
   * @return Its spell checker, null when it has none.
   */
  public static synchronized SourceViewerSpellCheckerAdapter getAdapter(ITextViewer viewer) {
    return ADAPTERS.get(viewer);
  }
}
