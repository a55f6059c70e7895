/*
 * Pairs a label with a count of what remains; callers lower it one step at a time with decrement,
 * which has no floor and can go below zero.
 */
package com.alnorel.wordfindlib;

/**
 * Counted Item Entity.
 */

public class CountedItem {
    String label;
    int remaining;

    public CountedItem (int newRemaining, String newName) {
        this.remaining = newRemaining;
        this.label = newName;
    }

    public void decrement() {
        this.remaining--;
    }

    public String getLabel() {
        return this.label;
    }

    public int getRemaining() {
        return this.remaining;
    }
}
