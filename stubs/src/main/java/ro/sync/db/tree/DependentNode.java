// Stand-in for the absent core library: a tree node whose changes show on its parent too.
package ro.sync.db.tree;

/** A tree node whose changes show on its parent too. */
public interface DependentNode {
}
