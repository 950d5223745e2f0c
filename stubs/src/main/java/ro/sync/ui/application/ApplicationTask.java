// Stand-in for the absent core library: a task run by the application, possibly with progress.
package ro.sync.ui.application;

public interface ApplicationTask {

  void execute();
}
