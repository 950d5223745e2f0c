// Stand-in for the absent core library: messages about the memory of the application.
package ro.sync.util;

/**
 * Messages about the memory of the application.
 */
public class MemoryUtil {

  /** The instance. */
  private static final MemoryUtil INSTANCE = new MemoryUtil();

  /** @return The instance. */
  public static MemoryUtil getInstance() {
    return INSTANCE;
  }

  /**
   * @param operationFailed <code>true</code> when an operation was stopped, <code>false</code>
   * when a document could not be opened.
   * @return The message, with the maximum memory of the Java virtual machine.
   */
  public String getOutOfMemoryMessage(boolean operationFailed) {
    long maxMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
    return (operationFailed ? "The operation ran out of memory" : "The document is too large to open")
        + " (maximum memory: " + maxMb + " MB).";
  }
}
