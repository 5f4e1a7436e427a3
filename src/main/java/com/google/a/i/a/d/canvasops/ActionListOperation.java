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
   * Code N maps to a_4[N-1], so reordering this array renumbers every operation.
   */
  private static final String[] a_4 = { "arc", "arcTo", "beginPath", "bezierCurveTo", "clearRect", "closePath", "fill", "fillRect", "fillStyle", "fillText", "lineCap", "lineJoin", "lineTo", "lineWidth", "moveTo", "quadraticCurveTo", "rect", "restore", "rotate", "save", "scale", "setTransform", "stroke", "strokeRect", "strokeStyle", "strokeText", "textAlign", "textBaseline", "transform", "translate", "font", "drawImage",
    "addColorStop", "createLinearGradient", "globalAlpha", "ellipse" };
  private final ArrayBackedPrimitiveList.TypeSignature[] c_4;
  private final CanvasCommand[] d;

  public ActionListOperation(ComponentContext owner, Map<String, CanvasCommand> commands)
  {
    super(owner, "actionlist", SIGNATURE);
    this.c_4 = new ArrayBackedPrimitiveList.TypeSignature[a_4.length];
    this.d = new CanvasCommand[a_4.length];
    // Names without a registered command leave null slots, which are reported when used.
    for (int index = 0; index < a_4.length; index++)
    {
      CanvasCommand command = (CanvasCommand)commands.get(a_4[index]);
      if (command != null)
      {
        this.d[index] = command;
        this.c_4[index] = PrimitiveListView.TypeSignatureFactory.create(command.getArgTypes());
      }
    }
  }

  private PrimitiveListView a(ValueList values)
  {
    ArrayBackedPrimitiveList.PrimitiveArrays arrays = b(values);
    return PrimitiveListView.PrimitiveListViewFactory.create(arrays);
  }

  private ArrayBackedPrimitiveList.PrimitiveArrays b(ValueList values)
  {
    // Slots 1-4 are parallel typed arrays: doubles, booleans, strings, ints.
    return PrimitiveListView.PrimitiveArrayFactory.create((double[])values.get(1), (boolean[])values.get(2), (String[])values.get(3), (int[])values.get(4));
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    int[] codes = (int[])values.get(0);
    PrimitiveListView sequence = a(values);
    // codes must hold at least count entries, or indexing throws.
    int count = values.getInt(5);
    PrimitiveListView current = null;
    for (int index = 0; index < count; index++)
    {
      // Operation codes are 1-based positions in a_4; others are skipped.
      int code = codes[index];
      if ((code <= 0) || (code > a_4.length))
        continue;
      CanvasCommand command = this.d[(code - 1)];
      if (command == null)
      {
        // Unsupported operations are reported and skipped rather than thrown.
        getOwner().getTargetListener().addListener(ErrorInfo.of("Unsupported operation: " + a_4[(code - 1)]));
        continue;
      }
      // Each call receives the previous tuple. Skipped codes do not advance it.
      current = sequence.chain(this.c_4[(code - 1)], current);
      command.execute(context, current);
    }
  }
}
