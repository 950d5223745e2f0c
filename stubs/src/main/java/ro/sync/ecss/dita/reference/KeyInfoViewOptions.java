// Stand-in for the absent core library: the options of the keys viewers (sorting, which keys are shown).
package ro.sync.ecss.dita.reference;

/**
 * The options of the keys viewers.
 */
public class KeyInfoViewOptions {

  /** true to sort the keys by name. */
  private boolean sortKeyCardsByName = true;
  /** Which keys are shown. */
  private String keysToShow = "ALL";

  /** @return true to sort the keys by name. */
  public boolean isSortKeyCardsByName() {
    return sortKeyCardsByName;
  }

  /** @param sortKeyCardsByName true to sort the keys by name. */
  public void setSortKeyCardsByName(boolean sortKeyCardsByName) {
    this.sortKeyCardsByName = sortKeyCardsByName;
  }

  /** @return Which keys are shown ("ALL" by default). */
  public String getKeysToShow() {
    return keysToShow;
  }

  /** @param keysToShow Which keys are shown. */
  public void setKeysToShow(String keysToShow) {
    this.keysToShow = keysToShow;
  }
}
