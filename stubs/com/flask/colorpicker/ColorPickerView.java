// Stand-in for the com.flask.colorpicker library, which no registry here serves. Written from
// this app's calls only (MainActivity's colour picker); it is not the library's code.
package com.flask.colorpicker;

/**
 * Holds the wheel types that ColorPickerDialogBuilder.wheelType accepts.
 */
public class ColorPickerView {

    public enum WHEEL_TYPE {
        /**
         * This stub has only FLOWER; the library's enum also has CIRCLE.
         */
        FLOWER
    }
}
