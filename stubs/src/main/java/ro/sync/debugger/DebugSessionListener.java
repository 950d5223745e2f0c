// Stand-in for the absent core library: listener told when a debugger session starts.
package ro.sync.debugger;

import org.xml.sax.InputSource;

public interface DebugSessionListener {
  void sessionStarted(String sessionID, InputSource inputSource, Object processedFile);
}
