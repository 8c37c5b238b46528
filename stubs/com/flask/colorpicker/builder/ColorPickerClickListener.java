// Stand-in for the com.flask.colorpicker library, which no registry here serves. Written from
// this app's calls only (MainActivity's colour picker); it is not the library's code.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * The picker's positive button. lastSelectedColor is the colour chosen when it was pressed and
 * allColors the colours the picker offered.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
