package com.google.a.i.a.d.canvasops;

import com.google.engine.ComponentContext;
import com.google.a.i.a.d.values.ValueList;

import java.text.MessageFormat;

/**
 * Base class for canvas operations with a name and an argument signature.
 *
 */
public abstract class CanvasOperation implements CanvasCommand {

  /**
   * The signature array is stored and returned by reference. Subclasses pass one static array
   * shared by all of their instances.
   */
  private final String name;
  private final ComponentContext owner;
  private final char[] signature;

  /**
   * @param name the name of the operation
   * @param signature the method signature
   * @param owner the owning {@link ComponentContext}, may be null
   */
  public CanvasOperation(ComponentContext owner, String name, char[] signature) {
    this.name = name;
    this.owner = owner;
    this.signature = signature;
  }

  public CanvasOperation(String name, char[] signature) {
    this(null, name, signature);
  }

  /**
   * Checks whether the argument list has the expected length. If not, an
   * exception is thrown.
   *
   * @param values the values to check
   * @param expectedLength the expected length
   */
  protected void checkArity(ValueList values, int expectedLength) {
    // The expected length includes the leading '?' slot at index 0, so an operation's own
    // arguments start at index 1.
    if (values.size() != expectedLength) {
      throw new IllegalArgumentException(
          MessageFormat.format(
              "The graphics operation '{0}' has to be a {1} element tuple. " +
              "Got a {2} element tuple.", name, expectedLength, values.size()));
    }
  }

  /**
   * @return the type signature characters describing the arguments to this operation
   */
  @Override
  public char[] getArgTypes() {
    return signature;
  }

  @Override
  public String getName() {
    return name;
  }

  public ComponentContext getOwner() {
    return owner;
  }
}
