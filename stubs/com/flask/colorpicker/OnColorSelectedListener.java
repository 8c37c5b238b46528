// Stand-in for the com.flask.colorpicker library, which no registry here serves. Written from
// this app's calls only (MainActivity's colour picker); it is not the library's code.
package com.flask.colorpicker;

/**
 * Called each time the user taps a colour in the picker.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
