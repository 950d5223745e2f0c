// Stand-in for the absent core library: the keys context of the DITA maps manager (obfuscated core type).
package ro.sync.ecss.dita.mapeditor;

import java.net.MalformedURLException;
import java.net.URL;

import ro.sync.ecss.dita.b.b.e;
import ro.sync.ecss.dita.reference.keyref.f;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.options.Options;

/**
 * Keys context: the map whose keys the open topics use, read from the "keys.context" option.
 * Subclasses resolve the keys; the resolved key map is cached until cleared.
 */
public abstract class j {
  /** The empty key map. */
  protected final e ojs = new e((Object) null, null);
  /** The cached key map. */
  private e cached;

  /** The default context ("http://Default") became active or changed. */
  public void xfn() {
    bgn();
  }

  /** The keys must be computed again on the next request. */
  public void mgn() {
    bgn();
  }

  /** Clears the cached keys. */
  public void bgn() {
    cached = null;
  }

  /**
   * @param key the cached key map, null to clear.
   */
  protected void setCached(e key) {
    cached = key;
  }

  /** @return the cached key map, or null. */
  protected e getCached() {
    return cached;
  }

  /** @return true when no context map is set (the option is missing or the default). */
  public boolean ign() {
    return egn() == null;
  }

  /** @return the key scope chosen as context, null when a map is the context. */
  public f dgn() {
    return null;
  }

  /** @return the context map from the "keys.context" option, null for the default context. */
  public URL egn() {
    String context = Options.getInstance().getStringProperty("keys.context");
    if (context == null || "http://Default".equals(context)) {
      return null;
    }
    try {
      return new URL(context);
    } catch (MalformedURLException ex) {
      return null;
    }
  }

  /**
   * @param mapURL the context map.
   * @param systemId the document the keys are for.
   * @return the keys of the map, read from the map itself.
   */
  public e jgn(URL mapURL, URL systemId) {
    return new e((Object) mapURL, systemId);
  }

  /**
   * @param context the keys context.
   * @param editor the map editor, may be null.
   * @return the document type name of the context.
   */
  public String kgn(j context, Object editor) {
    return context.cgn();
  }

  /**
   * @param context the keys context.
   * @param editor the map editor, may be null.
   * @return the document type of the context.
   */
  public DocumentTypePO agn(j context, Object editor) {
    return context.zfn();
  }

  /** @return the document type name of the context, null if unknown. */
  protected String cgn() {
    return null;
  }

  /** @return the document type of the context, null if unknown. */
  protected DocumentTypePO zfn() {
    return null;
  }
}
