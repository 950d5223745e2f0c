// Stand-in for the absent core library: the application options: kept as key/value pairs, read from and written to the alternate options provider (the plug-in preference store).
package ro.sync.exml.options;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.exml.options.serialization.OptionsWriter;
import ro.sync.options.NotifyableMap;
import ro.sync.options.OptionsCustomizer;
import ro.sync.options.OptionsListener;

public class Options implements NotifyableMap {
  private static Options instance;
  private static AlternateOptionsProvider alternateOptionsProvider;
  private static boolean author;
  private static boolean developer;

  /** Default values of the options the files read. */
  private static final Map<String, String> DEFAULTS = new HashMap<>();
  static {
    DEFAULTS.put(VersionedOptionTags.SHOW_PURCHASE_REMINDER, "true");
    DEFAULTS.put("sftp.show.auth.decision", "true");
    DEFAULTS.put("certificates.keystore.type", "JKS");
    DEFAULTS.put("certificates.keystore.file", "");
    DEFAULTS.put("certificates.certificate.alias", "");
    // Formatting: a document is formatted on open only for a line past this length.
    DEFAULTS.put("editor.longest.line.limit.v12", "100000");
    DEFAULTS.put("editor.indent.size.v9.2", "4");
    DEFAULTS.put("editor.line.width", "80");
    // Validation: the most problems shown for one document.
    DEFAULTS.put("validate.max.errors.number", "100");
    // The text page: the end tag of the tag at the caret is marked; the outline names the elements.
    DEFAULTS.put("highlight.matching.tag", "true");
    DEFAULTS.put("outline.show.element.names", "true");
    // XSL-FO: the built-in FOP until the path of another one is given.
    DEFAULTS.put("fop.use.builtin.apache.fop", "true");
    // XSD Design page: its first activation shows the Attributes and Facets views.
    DEFAULTS.put("xsd.page.show.helper.views", "true");
  }

  private final Map<String, String> values = new ConcurrentHashMap<>();
  private final List<OptionsListener> listeners = new CopyOnWriteArrayList<>();

  public static synchronized Options getInstance() {
    if (instance == null) {
      instance = new Options();
      instance.load();
    }
    return instance;
  }

  public static void setIsAuthor(boolean isAuthor) {
    author = isAuthor;
  }

  public static boolean isAuthor() {
    return author;
  }

  public static void setIsDeveloper(boolean isDeveloper) {
    developer = isDeveloper;
  }

  public static boolean isDeveloper() {
    return developer;
  }

  public static void setAlternateOptionsProvider(AlternateOptionsProvider provider) {
    alternateOptionsProvider = provider;
  }

  /** Reads the stored options; on a first start the platform customizer sets its defaults. */
  private void load() {
    if (alternateOptionsProvider != null && !alternateOptionsProvider.isEmpty()) {
      Properties props = new Properties();
      try (Reader reader = alternateOptionsProvider.getOptionsReader()) {
        props.load(reader);
      } catch (IOException e) {
        // Defaults are used.
      }
      for (String key : props.stringPropertyNames()) {
        if (key.startsWith(OBJECT_KEY_PREFIX)) {
          Object value = deserialize(props.getProperty(key));
          if (value != null) {
            objectValues.put(key.substring(OBJECT_KEY_PREFIX.length()), value);
          }
        } else {
          values.put(key, props.getProperty(key));
        }
      }
    } else if (OptionsCustomizer.getInstance() != null) {
      OptionsCustomizer.getInstance().customizeDefaultOptions(this);
    }
  }

  public String getStringProperty(String key) {
    String value = values.get(key);
    return value != null ? value : DEFAULTS.get(key);
  }

  public void setStringProperty(String key, String value) {
    if (value == null) {
      values.remove(key);
    } else {
      values.put(key, value);
    }
    fireChanged(key);
  }

  public java.net.URL getURLProperty(String key) {
    String value = getStringProperty(key);
    try {
      return value != null ? new java.net.URL(value) : null;
    } catch (java.net.MalformedURLException e) {
      return null;
    }
  }

  public int getIntegerProperty(String key) {
    String value = getStringProperty(key);
    try {
      return value != null ? Integer.parseInt(value.trim()) : 0;
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public void setIntegerProperty(String key, int value) {
    setStringProperty(key, String.valueOf(value));
  }

  public boolean getBooleanProperty(String key) {
    return Boolean.parseBoolean(getStringProperty(key));
  }

  public void setBooleanProperty(String key, boolean value) {
    setStringProperty(key, String.valueOf(value));
  }

  /** The options whose values are objects. */
  private final Map<String, Object> objectValues = new ConcurrentHashMap<>();

  /**
   * @param key The option.
   * @return Its value; the spell checking options default to new options.
   */
  public Object getObjectProperty(String key) {
    Object value = objectValues.get(key);
    if (value == null && "spell.check.options".equals(key)) {
      value = objectValues.computeIfAbsent(key, k -> new ro.sync.azcheck.ui.SpellCheckOptions());
    }
    if (value == null && "dita.reusable.keys.options".equals(key)) {
      value = objectValues.computeIfAbsent(key, k -> new ro.sync.ecss.dita.reference.KeyInfoViewOptions());
    }
    return value;
  }

  /**
   * @param key The option.
   * @param value Its value, <code>null</code> to remove it.
   */
  public void setObjectProperty(String key, Object value) {
    if (value == null) {
      objectValues.remove(key);
    } else {
      objectValues.put(key, value);
    }
    fireChanged(key);
  }

  public void setPasswordProperty(String key, String value) {
    setStringProperty(key, value);
  }

  public String getPasswordProperty(String key) {
    return getStringProperty(key);
  }

  /** Object array options are kept as objects. */
  public Object[] getObjectArrayProperty(String key) {
    return (Object[]) getObjectProperty(key);
  }

  /** The stored array (empty when absent), copied into an array of the given component type. */
  public Object[] getObjectArrayProperty(String key, Class<?> type) {
    Object[] value = getObjectArrayProperty(key);
    if (value == null) {
      // An absent option is an empty array.
      value = new Object[0];
    }
    Object[] typed = (Object[]) java.lang.reflect.Array.newInstance(type, value.length);
    System.arraycopy(value, 0, typed, 0, value.length);
    return typed;
  }

  public void setObjectArrayProperty(String key, Object[] value) {
    setObjectProperty(key, value);
  }

  public String[] getStringArrayProperty(String key) {
    String[] value = (String[]) getObjectProperty(key);
    return value != null ? value : new String[0];
  }

  public void setStringArrayProperty(String key, String[] value) {
    setObjectProperty(key, value);
  }

  @Override
  public void addPropertyListener(OptionsListener listener) {
    listeners.add(listener);
  }

  public void removePropertyListener(OptionsListener listener) {
    listeners.remove(listener);
  }

  private void fireChanged(String key) {
    for (OptionsListener listener : listeners) {
      String[] keys = listener.getKeys();
      String prefix = listener.getPrefix();
      if ((keys != null && Arrays.asList(keys).contains(key))
          || (prefix != null && key.startsWith(prefix))) {
        listener.update();
      }
    }
  }

  /** Writes the options to the alternate options provider now. */
  public void dumpConfigurationNow() {
    if (alternateOptionsProvider != null) {
      Properties props = new Properties();
      props.putAll(values);
      // Object values are kept as their Java serialization in Base64; those that are not
      // serializable are not kept.
      for (Map.Entry<String, Object> entry : objectValues.entrySet()) {
        String serialized = serialize(entry.getValue());
        if (serialized != null) {
          props.put(OBJECT_KEY_PREFIX + entry.getKey(), serialized);
        }
      }
      StringWriter writer = new StringWriter();
      try {
        props.store(writer, null);
      } catch (IOException e) {
        return;
      }
      String text = writer.toString().replace(System.lineSeparator(), OptionsWriter.getLineSeparator());
      alternateOptionsProvider.saveOptions(new StringReader(text));
    }
  }

  /** Prefix of the stored keys of the object values. */
  private static final String OBJECT_KEY_PREFIX = "object:";

  /**
   * @param value An object value.
   * @return Its Java serialization in Base64, <code>null</code> when it cannot be serialized.
   */
  private static String serialize(Object value) {
    if (!(value instanceof Serializable)) {
      return null;
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(value);
    } catch (IOException e) {
      return null;
    }
    return Base64.getEncoder().encodeToString(bytes.toByteArray());
  }

  /**
   * @param text The Java serialization of an object value in Base64.
   * @return The object, <code>null</code> when it cannot be read.
   */
  private static Object deserialize(String text) {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text))) {
      @Override
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // The classes of the values are those the plug-in's class loader sees.
        try {
          return Class.forName(desc.getName(), false, Options.class.getClassLoader());
        } catch (ClassNotFoundException e) {
          return super.resolveClass(desc);
        }
      }
    }) {
      return in.readObject();
    } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
      return null;
    }
  }
}
