// Stand-in for the absent core library: told about a running class detection.
package ro.sync.util.classdetection;

/**
 * Told about a running class detection; implemented by the project's class chooser.
 */
public interface ClassDetectionListener {

  /**
   * @param max The number of steps of the detection.
   */
  void initProgress(int max);

  /**
   * @param value The number of steps done.
   */
  void updateProgress(int value);

  /**
   * @return <code>true</code> if the user asked to stop the detection.
   */
  boolean isStopRequested();

  /**
   * @param title The title of the message.
   * @param msg The message.
   * @param msgType 0 information, 1 error, 2 warning.
   */
  void showMessage(String title, String msg, int msgType);

  /**
   * @param classLoader The class loader over the class path that was searched.
   */
  void onDetectionFinished(ClassLoader classLoader);
}
