// Stand-in for the absent core library: told by the debugger about the run and the profiling results.
package ro.sync.debugger.engine.profiler;

import java.util.List;

import ro.sync.debugger.engine.model.ExecutionPoint;
import ro.sync.document.DocumentPositionedInfo;

/**
 * Listener of the debugger and of the profiler.
 */
public interface ProfilerListener {
  void debuggerStarted(List breakpoints, String inputFile, String xslFile, String outputFile);

  void debuggerStopped(ExecutionPoint target);

  void debuggerResumed(ExecutionPoint state);

  void debuggerFinished(float cpuTime, DocumentPositionedInfo failureReason);

  void debuggerClosed();

  void profilerStateChanged(boolean enabled);

  void sumarizationStarted();

  void hotSpotListAvailable(HotSpotList hotSpotList);

  void invocationTreeAvailable(InvocationTree tree);

  void errorsEncountered();
}
