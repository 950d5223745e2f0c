// Stand-in for the absent core library: the stack of instructions that produced a piece of output.
package ro.sync.debugger.engine.backmapping;

/**
 * The instruction stack of a piece of output.
 */
public class InstructionStack {
}
