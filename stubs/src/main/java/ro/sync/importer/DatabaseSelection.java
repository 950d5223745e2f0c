// Stand-in for the absent core library: gives the database chosen for an import.
package ro.sync.importer;

import ro.sync.db.model.Database;

/**
 * Gives the database chosen for an import.
 */
public interface DatabaseSelection {
  /** @return The database chosen, <code>null</code> if none. */
  Database getDatabase();
}
