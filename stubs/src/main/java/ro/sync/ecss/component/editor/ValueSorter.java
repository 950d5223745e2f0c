// Stand-in for the absent core library: orders the values of a check box form control.
package ro.sync.ecss.component.editor;

/**
 * Orders values by their labels or insert strings.
 */
public class ValueSorter extends CIValueComparator {
}
