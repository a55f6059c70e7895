/*
 * Fixed-size ring queue of touch events (id, x, y) without locking: push writes the slot before
 * advancing the volatile writeIndex, and the consumer peeks at the head, then pops it. One slot
 * always stays empty to tell full from empty, so capacity 4 holds 3 events.
 */
package com.alnorel.wordswipe;

public class EventRingBuffer {
    private final int capacity;
    private final int[] ids;
    private final float[] xs;
    private final float[] ys;
    private volatile int readIndex;
    private volatile int writeIndex;

    public EventRingBuffer(int capacity) {
        this.capacity = capacity;
        long[] scratch = new long[capacity];
        long[] scratch2 = new long[capacity];
        this.ids = new int[capacity];
        this.xs = new float[capacity];
        this.ys = new float[capacity];
        this.readIndex = 0;
        this.writeIndex = 0;
    }

    public boolean push(int i, float x, float y) {
        int r = this.readIndex;
        int w = this.writeIndex;
        int nextWrite = w + 1;
        if (nextWrite == this.capacity) {
            nextWrite = 0;
        }
        if (nextWrite == r) {
            return false; // full
        }
        this.ids[w] = i;
        this.xs[w] = x;
        this.ys[w] = y;
        this.writeIndex = nextWrite;
        return true;
    }

    public int peekId() {
        if (this.readIndex == this.writeIndex) {
            return -1; // empty
        }
        return this.ids[this.readIndex];
    }

    /**
     * peekX, peekY and pop do not check for empty; call them only after peekId returns something
     * other than -1.
     */
    public float peekX() {
        return this.xs[this.readIndex];
    }

    public float peekY() {
        return this.ys[this.readIndex];
    }

    public void pop() {
        this.readIndex = this.readIndex == this.capacity - 1 ? 0 : this.readIndex + 1;
    }
}
