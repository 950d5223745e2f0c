// Stand-in for the absent core library: a piece of transformation output with where it came from.
package ro.sync.debugger.result;

import ro.sync.debugger.engine.backmapping.InstructionStack;
import ro.sync.debugger.engine.backmapping.ResultPosition;
import ro.sync.document.DocumentPositionedInfo;

/**
 * A piece of output and the instruction, result position and instruction stack behind it.
 */
public interface BackMappingResult {

  /** @return The text of the output. */
  String getText();

  /** @return The position of the instruction that produced it. */
  DocumentPositionedInfo getInstructionInfo();

  /** @return The position in the result document. */
  ResultPosition getResultInfo();

  /** @return The instruction stack. */
  InstructionStack getInstructionStack();
}
