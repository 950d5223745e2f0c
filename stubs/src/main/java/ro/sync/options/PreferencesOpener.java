// Stand-in for the absent core library: opener of the preference pages on a platform.
package ro.sync.options;

public abstract class PreferencesOpener {
  private static PreferencesOpener instance;

  public static void setInstance(PreferencesOpener opener) {
    instance = opener;
  }

  public static PreferencesOpener getInstance() {
    return instance;
  }

  /** Shows the preferences with the given pages, the second one selected. */
  public static void showPreferencePages(String[] pageIDs, String toSelectPageID) {
    if (instance != null) {
      instance.openPreferences(pageIDs, toSelectPageID, true);
    }
  }

  protected abstract void selectCategory(String categoryID);

  protected abstract void openPreferences(String[] pageIDs, String toSelectPageID, boolean forceDialogModalness);

  protected abstract void closePreferences();
}
