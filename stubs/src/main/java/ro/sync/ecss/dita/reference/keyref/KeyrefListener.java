// Stand-in for the absent core library: listener on DITA key changes.
package ro.sync.ecss.dita.reference.keyref;

public interface KeyrefListener {
  void keysReloaded();
  void keysChanged();
}
