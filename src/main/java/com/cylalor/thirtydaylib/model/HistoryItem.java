package com.cylalor.thirtydaylib.model;

/**
 * A row of the history list: 0 calendar, 1 week header, 2 workout record.
 */
public abstract class HistoryItem {
    public abstract int getType();
}
