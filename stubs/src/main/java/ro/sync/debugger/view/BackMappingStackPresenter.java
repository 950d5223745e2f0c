// Stand-in for the absent core library: shows the instruction stack of a piece of output.
package ro.sync.debugger.view;

import ro.sync.debugger.engine.backmapping.InstructionStack;

/**
 * Shows an instruction stack.
 */
public interface BackMappingStackPresenter {

  /**
   * @param stack The instruction stack.
   */
  void showInstructionStack(InstructionStack stack);
}
