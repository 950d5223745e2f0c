// Stand-in for the absent core library: a piece of the output of the process being debugged.
package ro.sync.debugger.output;

import ro.sync.debugger.engine.backmapping.InstructionStack;
import ro.sync.debugger.engine.backmapping.ResultPosition;
import ro.sync.debugger.result.BackMappingResult;
import ro.sync.document.DocumentPositionedInfo;

/**
 * A piece of output with its back mapping.
 */
public class ProcessOutput implements BackMappingResult {
  private final String output;
  private final DocumentPositionedInfo instructionInfo;
  private final ResultPosition resultInfo;
  private final InstructionStack instructionStack;

  public ProcessOutput(String output, DocumentPositionedInfo instructionInfo, ResultPosition resultInfo,
      InstructionStack instructionStack) {
    this.output = output;
    this.instructionInfo = instructionInfo;
    this.resultInfo = resultInfo;
    this.instructionStack = instructionStack;
  }

  public String getOutput() {
    return output;
  }

  @Override
  public String getText() {
    return output;
  }

  @Override
  public DocumentPositionedInfo getInstructionInfo() {
    return instructionInfo;
  }

  @Override
  public ResultPosition getResultInfo() {
    return resultInfo;
  }

  @Override
  public InstructionStack getInstructionStack() {
    return instructionStack;
  }
}
