package com.google.a.i.a.d.b;

import com.google.a.d_2;

import java.util.Map;

public class o extends a
{
  private static final char[] b_4 = { '?', '?', '?', '?', '?', 'I' };
  /**
   * Code N maps to a_4[N-1], so reordering this array renumbers every operation.
   */
  private static final String[] a_4 = { "arc", "arcTo", "beginPath", "bezierCurveTo", "clearRect", "closePath", "fill", "fillRect", "fillStyle", "fillText", "lineCap", "lineJoin", "lineTo", "lineWidth", "moveTo", "quadraticCurveTo", "rect", "restore", "rotate", "save", "scale", "setTransform", "stroke", "strokeRect", "strokeStyle", "strokeText", "textAlign", "textBaseline", "transform", "translate", "font", "drawImage" };
  private final com.google.a.i.a.d.a.b.b_2[] c_4;
  private final r[] d;

  public o(d_2 owner, Map<String, r> commands)
  {
    super(owner, "actionlist", b_4);
    this.c_4 = new com.google.a.i.a.d.a.b.b_2[a_4.length];
    this.d = new r[a_4.length];
    // Names without a registered command leave null slots, which are reported when used.
    for (int index = 0; index < a_4.length; index++)
    {
      r command = (r)commands.get(a_4[index]);
      if (command != null)
      {
        this.d[index] = command;
        this.c_4[index] = com.google.a.i.a.d.a.a.c.a(command.a());
      }
    }
  }

  private com.google.a.i.a.d.a.a a(com.google.a.i.a.d.a.d values)
  {
    com.google.a.i.a.d.a.b.a arrays = b(values);
    return com.google.a.i.a.d.a.a.a_2.a(arrays);
  }

  private com.google.a.i.a.d.a.b.a b(com.google.a.i.a.d.a.d values)
  {
    // Slots 1-4 are parallel typed arrays: doubles, booleans, strings, ints.
    return com.google.a.i.a.d.a.a.b.a((double[])values.a(1), (boolean[])values.a(2), (String[])values.a(3), (int[])values.a(4));
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    int[] codes = (int[])values.a(0);
    com.google.a.i.a.d.a.a sequence = a(values);
    // codes must hold at least count entries, or indexing throws.
    int count = values.f(5);
    com.google.a.i.a.d.a.a current = null;
    for (int index = 0; index < count; index++)
    {
      // Operation codes are 1-based positions in a_4; others are skipped.
      int code = codes[index];
      if ((code <= 0) || (code > a_4.length))
        continue;
      r command = this.d[(code - 1)];
      if (command == null)
      {
        // Unsupported operations are reported and skipped rather than thrown.
        c().h().a(com.google.a.c.b.a("Unsupported operation: " + a_4[(code - 1)]));
        continue;
      }
      // Each call receives the previous tuple. Skipped codes do not advance it.
      current = sequence.a(this.c_4[(code - 1)], current);
      command.a(context, current);
    }
  }
}
