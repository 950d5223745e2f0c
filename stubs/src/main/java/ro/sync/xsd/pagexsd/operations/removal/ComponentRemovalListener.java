// Stand-in for the absent core library: told how the removal of a schema component went.
package ro.sync.xsd.pagexsd.operations.removal;

import java.util.List;

import ro.sync.xsd.SchemaProblem;

/**
 * Told how the removal of a schema component went.
 */
public interface ComponentRemovalListener {

  /**
   * The removal left problems (references to the removed component).
   *
   * @param remainingProblems The problems.
   */
  void problemsOccurred(List<SchemaProblem> remainingProblems);

  /**
   * The component was removed.
   */
  void removed();
}
