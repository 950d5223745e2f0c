// Stand-in for the absent core library: adds given main files to those received and passes them on.
package ro.sync.exml.masterfiles;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Adds the given main files (unless only the project's are asked for) to those received and
 * passes them on to the consumer in the requested form.
 */
public class CombinedMasterFilesConsumer implements MasterFilesConsumer {
  /** The consumer. */
  private final MasterFilesConsumer consumer;
  /** The requested form. */
  private final RequestType type;
  /** The main files to add, may be <code>null</code>. */
  private final List<URL> additional;

  /**
   * @param consumer The consumer.
   * @param type The requested form.
   * @param additional The main files to add, may be <code>null</code>.
   */
  public CombinedMasterFilesConsumer(MasterFilesConsumer consumer, RequestType type, List<URL> additional) {
    this.consumer = consumer;
    this.type = type;
    this.additional = additional;
  }

  @Override
  public void acceptUrls(List<URL> urls) {
    TreeSet<URL> all = new TreeSet<>(new URLComparator());
    if (urls != null) {
      all.addAll(urls);
    }
    if (additional != null && type != RequestType.STRINGS_FROM_PROJECT_ONLY) {
      all.addAll(additional);
    }
    if (type == RequestType.URLS) {
      consumer.acceptUrls(new ArrayList<>(all));
    } else {
      List<String> strings = new ArrayList<>();
      for (URL url : all) {
        strings.add(url.toExternalForm());
      }
      consumer.acceptUrlStrings(strings);
    }
  }

  @Override
  public void acceptUrlStrings(List<String> urls) {
    List<URL> parsed = new ArrayList<>();
    if (urls != null) {
      for (String url : urls) {
        try {
          parsed.add(new URL(url));
        } catch (java.net.MalformedURLException e) {
          // Not a URL: left out.
        }
      }
    }
    acceptUrls(parsed);
  }

  @Override
  public void done() {
    consumer.done();
  }
}
