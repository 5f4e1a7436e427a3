/*
 * Runs a batch of canvas operations from one tuple: slot 0 holds operation codes, slots 1 to 4 the
 * arguments in parallel typed arrays, and slot 5 how many codes to run. Commands are looked up
 * once by name at construction, each with a signature built from its argument types. execute walks
 * the codes, chains a typed view over the shared arrays for each operation and passes it to that
 * command; out-of-range codes are skipped silently, unregistered operations reported to the
 * owner's listener.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import com.google.engine.ComponentContext;

import com.google.a.i.a.d.values.ArrayBackedPrimitiveList;
import com.google.a.i.a.d.values.PrimitiveListView;
import com.google.analytics.binding.ErrorInfo;

import java.util.Map;

public class ActionListOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?', '?', '?', '?', '?', 'I' };
  /**
   * Code N maps to OPERATION_NAMES[N-1], so reordering this array renumbers every operation.
   */
  private static final String[] OPERATION_NAMES = { "arc", "arcTo", "beginPath", "bezierCurveTo", "clearRect", "closePath", "fill", "fillRect", "fillStyle", "fillText", "lineCap", "lineJoin", "lineTo", "lineWidth", "moveTo", "quadraticCurveTo", "rect", "restore", "rotate", "save", "scale", "setTransform", "stroke", "strokeRect", "strokeStyle", "strokeText", "textAlign", "textBaseline", "transform", "translate", "font", "drawImage",
    "addColorStop", "createLinearGradient", "globalAlpha", "ellipse" };
  /**
   * Parallel to commands; a slot is filled only when its command is registered.
   */
  private final ArrayBackedPrimitiveList.TypeSignature[] signatures;
  private final CanvasCommand[] commands;

  public ActionListOperation(ComponentContext owner, Map<String, CanvasCommand> commands)
  {
    super(owner, "actionlist", SIGNATURE);
    this.signatures = new ArrayBackedPrimitiveList.TypeSignature[OPERATION_NAMES.length];
    this.commands = new CanvasCommand[OPERATION_NAMES.length];
    // Names without a registered command leave null slots, which are reported when used.
    for (int index = 0; index < OPERATION_NAMES.length; index++)
    {
      CanvasCommand command = commands.get(OPERATION_NAMES[index]);
      if (command != null)
      {
        this.commands[index] = command;
        // Built once here so execute never rebuilds it per operation.
        this.signatures[index] = PrimitiveListView.TypeSignatureFactory.create(command.getArgTypes());
      }
    }
  }

  private PrimitiveListView sequence(ValueList values)
  {
    // One view over the four arrays, which every chained operation reads from.
    ArrayBackedPrimitiveList.PrimitiveArrays arrays = arrays(values);
    return PrimitiveListView.PrimitiveListViewFactory.create(arrays);
  }

  private ArrayBackedPrimitiveList.PrimitiveArrays arrays(ValueList values)
  {
    // Slots 1-4 are parallel typed arrays: doubles, booleans, strings, ints.
    return PrimitiveListView.PrimitiveArrayFactory.create((double[])values.get(1), (boolean[])values.get(2), (String[])values.get(3), (int[])values.get(4));
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    int[] codes = (int[])values.get(0);
    PrimitiveListView sequence = sequence(values);
    // codes must hold at least count entries, or indexing throws.
    int count = values.getInt(5);
    // Null before the first operation runs.
    PrimitiveListView current = null;
    for (int index = 0; index < count; index++)
    {
      // Operation codes are 1-based positions in OPERATION_NAMES; others are skipped.
      int code = codes[index];
      if ((code <= 0) || (code > OPERATION_NAMES.length))
        continue;
      // Code 3 selects index 2, beginPath; code 36 is ellipse, and 0 or 37 never reach here.
      CanvasCommand command = this.commands[(code - 1)];
      if (command == null)
      {
        // Unsupported operations are reported and skipped rather than thrown.
        getOwner().getTargetListener().addListener(ErrorInfo.of("Unsupported operation: " + OPERATION_NAMES[(code - 1)]));
        continue;
      }
      // Each call receives the previous tuple. Skipped codes do not advance it.
      current = sequence.chain(this.signatures[(code - 1)], current);
      command.execute(context, current);
    }
  }
}
