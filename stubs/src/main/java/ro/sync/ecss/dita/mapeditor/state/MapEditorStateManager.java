// Stand-in for the absent core library: state of the DITA map editors.
package ro.sync.ecss.dita.mapeditor.state;

public class MapEditorStateManager {
  private static final MapEditorStateManager INSTANCE = new MapEditorStateManager();

  public static MapEditorStateManager getInstance() {
    return INSTANCE;
  }

  public void dispose() {
  }
}
