/*
 * Receives the colour picked in the paint colour list.
 */
package com.valbevan.photoeditor.listener;

public interface PaintColorSelectListener {

    void onColorSelect(int color);
}
