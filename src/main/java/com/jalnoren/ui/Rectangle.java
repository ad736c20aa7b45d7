package com.jalnoren.ui;

/**
 * The screen area of a list group's expander, held by the group for the list that draws it.
 */
public class Rectangle {
}
