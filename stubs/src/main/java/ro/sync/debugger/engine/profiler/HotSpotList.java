// Stand-in for the absent core library: the list of hot spots of a profiled run.
package ro.sync.debugger.engine.profiler;

/**
 * The root of the hot spots tree.
 */
public class HotSpotList extends HotSpotNode implements ProfilingData {
  private final String title;

  public HotSpotList(String title) {
    super(title, -1, 0, 0, false, null);
    this.title = title;
  }

  public String getTitle() {
    return title;
  }
}
