// Stand-in for the absent core library: where a Check Spelling in Files run is started from.
package ro.sync.azcheck.ui.spell;

/**
 * Where a Check Spelling in Files run is started from.
 */
public enum SpellCheckContext {
  /** The project view. */
  PROJECT_VIEW,
  /** The DITA Maps Manager. */
  DITA_MAPS_MANAGER
}
