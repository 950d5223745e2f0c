/*
 * Checks how the profiler views open a node the user expands: down a chain of single children,
 * stopping after the first node with several children, at a leaf, or at MAX_EXPAND_DEPTH levels.
 */
package com.valtevik.dxsl.infoarea.profiler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * Tests for {@link AbstractProfilerView#computeExpandDepth(javax.swing.tree.TreeNode)}.
 */
class ProfilerExpandDepthTest {

  /**
   * A leaf, a single-child chain ending in a fork, and a chain longer than the limit.
   */
  @Test
  void expandDepth() {
    assertEquals(0, AbstractProfilerView.computeExpandDepth(new DefaultMutableTreeNode("leaf")));

    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
    root.add(a);
    DefaultMutableTreeNode b1 = new DefaultMutableTreeNode("b1");
    b1.add(new DefaultMutableTreeNode("c"));
    a.add(b1);
    a.add(new DefaultMutableTreeNode("b2"));
    assertEquals(2, AbstractProfilerView.computeExpandDepth(root));

    DefaultMutableTreeNode chain = new DefaultMutableTreeNode("0");
    DefaultMutableTreeNode last = chain;
    for (int i = 1; i <= 8; i++) {
      DefaultMutableTreeNode next = new DefaultMutableTreeNode(String.valueOf(i));
      last.add(next);
      last = next;
    }
    assertEquals(AbstractProfilerView.MAX_EXPAND_DEPTH, AbstractProfilerView.computeExpandDepth(chain));
  }
}
