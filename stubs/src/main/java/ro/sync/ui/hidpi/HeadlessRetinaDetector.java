// Stand-in for the absent core library: the detector used when there is no screen.
package ro.sync.ui.hidpi;

/**
 * The detector used when there is no screen: never HiDPI.
 */
public class HeadlessRetinaDetector extends RetinaDetector {
}
