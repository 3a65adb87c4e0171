/*
 * Tracks a one-axis paging scroll position driven by touch events, with update called once per
 * frame to animate it. A drag moves offset. On release, offset snaps to a whole item if it lies
 * inside 0 to -itemSize*maxIndex, or springs back towards the nearest bound if it lies outside.
 * itemSize and maxIndex start at 0 and must be set before touches arrive, because the release and
 * update steps divide by itemSize. getSnappedIndex turns the current offset into an item index.
 */
package app.effect;

import android.view.MotionEvent;

public class Slider
{
    private int mode;
    /**
     * Scroll position along the axis. It is 0 at the first item and -itemSize*maxIndex at the
     * last.
     */
    public float offset;
    /**
     * Touch coordinate minus offset at press, so a move keeps the same grab point. 0 means no drag
     * is active.
     */
    float dragDelta;
    /**
     * Offset when the drag began. Snapping measures whole items from here.
     */
    float anchor;
    /**
     * Distance between neighbouring items in pixels.
     */
    float itemSize;
    public int maxIndex;
    /**
     * Step per update tick, set to a tenth of a distance. update lowers it by 1 per tick while it
     * is above 10.
     */
    float momentum;
    /**
     * 0 is idle, 2 is snapping and 4 is springing back.
     */
    byte state;
    /**
     * Changed only by the round-up snap, by one step at a time, and kept within 0–maxIndex.
     */
    int index;

    // ACTION_DOWN starts a drag, ACTION_UP releases it, ACTION_MOVE moves it; mode 0 follows x,
    // mode 1 follows y
    public void onTouch(final int action, final float x, final float y) {
        switch (this.mode) {
            case 1: {
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // The anchor is reset only when idle and not already dragging. A press
                        // during an animation keeps the old anchor.
                        if (this.dragDelta == 0.0f && this.state == 0) {
                            this.anchor = this.offset;
                        }
                        this.dragDelta = y - this.offset;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        final float distance = Math.abs(this.offset - this.anchor);
                        // Part of the drag beyond whole items. For example, itemSize 100 and a
                        // drag of 230 leave 30. A remainder of 0 or a release with no drag starts
                        // no animation.
                        final float remainder = (distance > this.itemSize) ? (distance % this.itemSize) : distance;
                        if (remainder != 0.0f && this.dragDelta != 0.0f) {
                            // Inside the range, the snap runs at itemSize/10 per tick. Outside it,
                            // the spring runs at a tenth of the drag distance.
                            if (this.offset < 0.0f && this.offset > -this.itemSize * this.maxIndex) {
                                this.state = 2;
                                this.setMomentum(this.itemSize);
                            }
                            else {
                                this.state = 4;
                                this.setMomentum(distance);
                            }
                        }
                        // Clearing this ends the drag, so later ACTION_MOVE events are ignored.
                        this.dragDelta = 0.0f;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (this.dragDelta != 0.0f) {
                            this.offset = y - this.dragDelta;
                        }
                        break;
                    }
                    default: {}
                }
                break;
            }
            // Same steps as mode 1, following x instead of y.
            case 0: {
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        if (this.dragDelta == 0.0f && this.state == 0) {
                            this.anchor = this.offset;
                        }
                        this.dragDelta = x - this.offset;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        final float distance = Math.abs(this.offset - this.anchor);
                        final float remainder = (distance > this.itemSize) ? (distance % this.itemSize) : distance;
                        if (remainder != 0.0f && this.dragDelta != 0.0f) {
                            if (this.offset < 0.0f && this.offset > -this.itemSize * this.maxIndex) {
                                this.state = 2;
                                this.setMomentum(this.itemSize);
                            }
                            else {
                                this.state = 4;
                                this.setMomentum(distance);
                            }
                        }
                        this.dragDelta = 0.0f;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (this.dragDelta != 0.0f) {
                            this.offset = x - this.dragDelta;
                        }
                        break;
                    }
                }
                break;
            }
            default: {}
        }
    }

    // state 2 snaps to the nearest item, state 4 springs back inside the bounds
    public void update() {
        switch (this.state) {
            case 2: {
                final float distance = Math.abs(this.offset - this.anchor);
                // Uses >= where onTouch uses >, so a drag of exactly one item has remainder 0
                // here.
                final float remainder = (distance >= this.itemSize) ? (distance % this.itemSize) : distance;
                if (remainder < this.itemSize / 2.0f) {
                    // Rounds down. Worked example: anchor 0, offset -230, itemSize 100 and
                    // momentum 10 give snap 200. offset then steps -220, -210 and stops at -200.
                    final float snap = (int)(distance / this.itemSize) * this.itemSize;
                    if (this.offset - this.anchor > 0.0f) {
                        this.offset -= this.momentum;
                        if (this.offset <= this.anchor + snap) {
                            this.offset = this.anchor + snap;
                            this.state = 0;
                        }
                    }
                    else if (this.offset - this.anchor < 0.0f) {
                        this.offset += this.momentum;
                        if (this.offset >= this.anchor - snap) {
                            this.offset = this.anchor - snap;
                            this.state = 0;
                        }
                    }
                }
                else if (remainder >= this.itemSize / 2.0f) {
                    // Rounds up. Worked example: offset -270 gives snap 300. Because the test is
                    // strict, offset steps -280, -290, -300, -310 and is then clamped to -300.
                    final float snap = ((int)(distance / this.itemSize) + 1) * this.itemSize;
                    if (this.offset - this.anchor > 0.0f) {
                        this.offset += this.momentum;
                        if (this.offset > this.anchor + snap) {
                            this.offset = this.anchor + snap;
                            if (this.index > 0) {
                                --this.index;
                            }
                            this.state = 0;
                        }
                    }
                    else if (this.offset - this.anchor < 0.0f) {
                        this.offset -= this.momentum;
                        if (this.offset < this.anchor - snap) {
                            this.offset = this.anchor - snap;
                            if (this.index < this.maxIndex) {
                                ++this.index;
                            }
                            this.state = 0;
                        }
                    }
                }
                // Momentum decays by 1 per tick only while it is above 10. With itemSize 100 it
                // starts at 10 and stays constant.
                if (this.momentum > 10.0f) {
                    this.momentum -= 1.0f;
                    return;
                }
                break;
            }
            case 4: {
                // Past the first item, offset moves back towards 0 and is clamped there. For
                // example, offset 40 from anchor 0 gives momentum 4, so it steps 36, 32, … towards
                // 0.
                if (this.offset > 0.0f) {
                    this.offset -= this.momentum;
                    if (this.offset < 0.0f) {
                        this.offset = 0.0f;
                        this.state = 0;
                    }
                }
                // Past the last item, offset moves up towards -maxIndex*itemSize and is clamped
                // there.
                if (this.offset < -this.maxIndex * this.itemSize) {
                    this.offset += this.momentum;
                    if (this.offset > -this.maxIndex * this.itemSize) {
                        this.offset = -this.maxIndex * this.itemSize;
                        this.state = 0;
                    }
                }
                if (this.momentum > 10.0f) {
                    this.momentum -= 1.0f;
                    return;
                }
                break;
            }
        }
    }

    public Slider(final int mode) {
        this.mode = mode;
    }

    public int getSnappedIndex() {
        // Rounds to the nearest item, with exactly half rounding down. For example, offset -250
        // with itemSize 100 gives 2, and -260 gives 3.
        final float position = -this.offset / this.itemSize;
        final int whole = (int)position;
        return (position - whole > 0.5) ? (whole + 1) : whole;
    }

    public void setMomentum(final float distance) {
        // The animation covers the given distance in about ten steps.
        this.momentum = distance / 10.0f;
    }
}
