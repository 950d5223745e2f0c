// Stand-in for the absent core library: usage tracker.
package ro.sync.statistics;

/**
 * Usage tracker.
 */
public class UsageTracker {
}
