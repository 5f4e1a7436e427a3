package com.google.a.i.a.ac;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import com.deepe.core.image.LoadRequest;
import com.google.a.d_2;

/**
 * View that holds the video settings and creates the player only on first play. Volume, loop,
 * mute, rate and source set before that are kept in fields and handed to the player when it is
 * built.
 */
class e extends com.google.a.i.a.h.c
        implements com.google.a.i.a.ac.a.b,
        com.google.a.i.a.ac.b.a,
        com.google.a.i.a.ac.b.b_2,
        com.google.a.i.a.ac.b.d,
        com.google.a.i.a.ac.b.e {
    // screen orientation used for full screen when no direction is given
    public static final int a = Build.VERSION.SDK_INT >= 18 ? 11 : 6;

    private com.google.a.i.a.ac.a.b p;

    private com.google.a.i.a.ac.b d_5;
    private com.google.a.i.a.l.a e_3;

    private Uri f;

    private int k;

    private boolean n;
    private com.google.a.i.a.ac.a.d o_2;
    private com.google.a.i.a.ac.a_2 q;
    // property fields
    private boolean g = false;
    private boolean h = false;
    private boolean i = false;
    private boolean j = true;
    private float m = 1.0F;
    private int l;
    public e(d_2 context) {
        super(context);

        A();
    }

    /**
     * The poster view is added at construction. It stays GONE until a poster image finishes
     * loading.
     */
    private void A() {
        e_3 = new com.google.a.i.a.l.a(f());
        e_3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        com.google.a.i.a.o.a.a_2 posterLayout = new com.google.a.i.a.o.a.a_2(-1, -1);
        posterLayout.n(2);
        posterLayout.g("100%");
        posterLayout.h("100%");
        e_3.setLayoutParams(posterLayout);
        e_3.setVisibility(GONE);
        addView(e_3);
    }

    /**
     * Runs once, guarded by n. Stored settings and listeners are pushed before the player is
     * attached to the view.
     */
    private void B() {
        if (n) {
            return;
        }
        n = true;

        d_5 = com.google.a.i.a.ac.b.a(getContext());
        d_5.a(h);
        d_5.b(i);
        d_5.a(k);
        d_5.a(Float.valueOf(m));
        d_5.a((com.google.a.i.a.ac.b.a) this);
        d_5.a((com.google.a.i.a.ac.b.d) this);
        d_5.a((com.google.a.i.a.ac.b.e) this);
        d_5.a((com.google.a.i.a.ac.b.b_2) this);

        com.google.a.i.a.o.a.a_2 videoLayout = new com.google.a.i.a.o.a.a_2(-1, -1);
        videoLayout.g("auto");
        videoLayout.h("100%");
        videoLayout.k(2);
        d_5.setLayoutParams(videoLayout);
        // Index 0 puts the player behind the poster and the controls in child order.
        addView(d_5, 0);
        d_5.setZOrderOnTop(true);
        d_5.setZOrderMediaOverlay(true);

        // Earlier calls to f(boolean) could not link the controls to a player because none existed
        // yet, so the link is made here.
        f(j);

        // A source given before the player existed was only stored, because a(Uri) forwards only
        // once n is set.
        if (f != null) {
            d_5.a(f);
        }
    }

    /**
     * The image loads asynchronously. The poster becomes visible only when the callback delivers a
     * drawable.
     */
    private void a(final String source) {
        LoadRequest request = LoadRequest.from(source);

        f().f().a(request, new com.google.a.d.d() {
            @Override
            public void a(Drawable drawable) {
                e.this.e_3.a(drawable);
                e.this.e_3.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * The controls view is built once and reused. Hiding removes it and unlinks it from the
     * player. Adding it with no player yet only changes the view tree, and B() makes the link
     * later.
     */
    private void f(boolean visible) {
        if (o_2 == null) {
            o_2 = new com.google.a.i.a.ac.a.d(getContext());
            com.google.a.i.a.o.a.a_2 controlsLayout = new com.google.a.i.a.o.a.a_2(-1, -1);
            controlsLayout.g("100%");
            controlsLayout.i((float) com.google.a.a.d.b(44));
            controlsLayout.n(2);
            controlsLayout.d(0.0F);
            controlsLayout.g(0.0F);
            o_2.setLayoutParams(controlsLayout);
        }

        com.google.a.i.a.ac.b player = this.d_5;
        if (!visible) {
            removeView(o_2);
            player = this.d_5;

            if (player == null) {
                return;
            }

            player.a((com.google.a.i.a.ac.a.d) null);
        } else {
            // The getParent check keeps the controls from being added twice while already shown.
            if (o_2.getParent() == null) {
                addView(o_2);
                o_2.a(this);
            }

            player = this.d_5;
            if (player == null) {
                return;
            }
            player.a(o_2);
        }
    }

    
    
    //===================== event listeners =============================
    @Override
	public void l() {
        // With no external listener, this event starts playback and creates the player if needed.
        if (p != null) {
            p.l();
        } else {
            // for default controls
            a();
        }
    }

    @Override
	public void m(boolean hidden) {
        if (p != null) {
            p.m(hidden);
        }
    }

    @Override
	public void a(int position) {
    }

    @Override
	public void b(int position) {
        if (q != null) {
            q.a(position);
        }
    }

    @Override
	public void a(com.google.a.i.a.ac.b.c state) {
        // The poster is hidden on the first PLAY state so the video shows through.
        if (state == com.google.a.i.a.ac.b.c.PLAY && e_3.isShown()) {
            e_3.setVisibility(GONE);
        }

        if (q == null) {
            return;
        }

        switch (state) {
            case FAIL:
                q.e();
                break;
            case STALE:
                q.d();
                break;
            case PLAY:
                q.a();
                break;
            case PAUSE:
                q.b();
                break;
            case FINISH:
                q.c();
                break;
        }
    }

    @Override
	public void a(int position, int buffered, int duration) {
        if (q != null) {
            // Only duration is divided by 1000, with integer truncation, so 90500 becomes 90.
            q.a(position, buffered, duration / 1000);
        }
    }

    @Override
	public void b(int duration, int buffered, int percents) {
        if (q != null) {
            // Both values are divided by 1000 before forwarding, with truncation, so 1999 becomes
            // 1.
            duration /= 1000;
            buffered /= 1000;

            q.a(duration, buffered);
        }
    }

    //==================== video config ==================================
    public final void a() {
        if (n) {
            b();
        } else {
            B();
            b();
        }
    }

    public final void a(Uri source) {
        // A null source or the current source is ignored, so repeated updates do not reload the
        // player.
        if (source == null) return;
        if (source.equals(f)) return;
        f = source;

        if (n) {
            d_5.a(source);
        }

        // With autoplay on, a new source starts playback and creates the player on first use.
        if (g) {
            a();
        }
    }

    public final void b(Uri url) {
        if (url == null) return;

        a(url.toString());
    }

    public final void a(com.google.a.i.a.ac.a.b listener) {
        p = listener;
    }

    public final void a(com.google.a.i.a.ac.a_2 listener) {
        q = listener;
    }

    public final void c(int volumeValue) {
        k = volumeValue;
        if (d_5 != null) {
            d_5.a(volumeValue);
        }
    }

    public final void c(boolean value) {
        h = value;
        if (d_5 != null) {
            d_5.a(value);
        }
    }

    public final void d(boolean isMuted) {
        i = isMuted;
        if (d_5 != null) {
            d_5.b(isMuted);
        }
    }

    public final void a(boolean auto) {
        g = auto;
        // Turning autoplay on starts playback right away. Turning it off does not pause.
        if (auto) {
            a();
        }
    }

    public final void b(boolean visible) {
        j = visible;
        f(visible);
    }

    public final void a(float rate) {
        // An unchanged rate is not forwarded to the player.
        if (m == rate) {
            return;
        }

        m = rate;
        if (d_5 != null) {
            d_5.a(Float.valueOf(rate));
        }
    }

    public final void d(int seekPositionVal) {
        l = seekPositionVal;
        // Only positive positions are sought, and only once a player exists.
        if (l > 0 && d_5 != null) {
            e(l);
        }
    }

    // video contrl functions
    public final float j() {
        // Before a player exists, these getters return defaults: rate 1.0, state EMPTY, not
        // playing, 0 and -1.
        return d_5 != null ? d_5.f() : 1.0f;
    }

    public void b() {
        if (d_5 != null) {
            d_5.a();
        }
    }

    public final void e() {
        if (d_5 != null) {
            d_5.d();
        }
    }

    public final com.google.a.i.a.ac.b.c k() {
        return d_5 != null ? d_5.g() : com.google.a.i.a.ac.b.c.EMPTY;
    }

    public final boolean c() {
        return d_5 != null && d_5.j();
    }

    public final void d() {
        if (d_5 != null) {
            d_5.b();
        }
    }

    public final void q() {
        if (d_5 != null) {
            d_5.c();
        }
    }

    public final void i() {
        if (d_5 != null) {
            d_5.e();
        }
    }

    public final void e(int position) {
        if (d_5 != null) {
            d_5.c(position);
        }
    }

    public final int n() {
        return d_5 != null ? d_5.i() : 0;
    }

    public final int m() {
        return d_5 != null ? d_5.h() : -1;
    }

    /**
     * Releases and detaches the player. Later control calls become no-ops because d_5 is null.
     */
    public final void p() {
        if (d_5 != null) {
            d_5.c();
            removeView(d_5);
            d_5 = null;
        }
    }

    public final void o() {
        if (o_2 != null) {
            o_2.a();
        }
    }

}
