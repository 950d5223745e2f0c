// Stand-in for the absent core library: filter of the CSS styles of Author nodes.
package ro.sync.ecss.extensions.api;

public interface StylesFilter {
}
