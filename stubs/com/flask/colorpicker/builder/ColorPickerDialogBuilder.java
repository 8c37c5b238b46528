// Stand-in for the com.flask.colorpicker library, which no registry here serves. Written from
// this app's calls only (MainActivity's colour picker); it is not the library's code.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds a colour picker dialog. It offers density colours, hues spread evenly around the colour
 * circle, as round swatches in rows of five. A tap selects a swatch and calls the
 * OnColorSelectedListener; the positive button passes the selected colour (the initial colour
 * until a swatch is tapped) to its ColorPickerClickListener.
 */
public class ColorPickerDialogBuilder {
    public static final int COLUMNS = 5;

    public final Context context;
    public String title;
    public int initialColor;
    public int density = 10;
    public OnColorSelectedListener onColorSelectedListener;
    public CharSequence positiveText;
    public ColorPickerClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public int selectedColor;

    public ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        this.initialColor = color;
        return this;
    }

    /**
     * Accepted for the calling code; this stand-in draws the same swatches for every type.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * In the library this dialog shows a drawn colour wheel; in this stub it shows rows of
     * swatches.
     */
    public AlertDialog build() {
        // In this stub density is the number of swatches, so 10 gives hues 0, 36 and so on up to
        // 324 degrees. In the library density sets how finely the wheel is drawn.
        final Integer[] colors = new Integer[this.density];
        for (int i = 0; i < this.density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / this.density, 1f, 1f});
        }
        this.selectedColor = this.initialColor;

        float dp = this.context.getResources().getDisplayMetrics().density;
        int size = Math.round(40 * dp);
        int margin = Math.round(6 * dp);
        LinearLayout grid = new LinearLayout(this.context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        final View[] swatches = new View[this.density];
        LinearLayout row = null;
        for (int i = 0; i < this.density; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(this.context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            final int color = colors[i];
            View swatch = new View(this.context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorPickerDialogBuilder.this.selectedColor = color;
                    markSelected(swatches, colors);
                    if (ColorPickerDialogBuilder.this.onColorSelectedListener != null) {
                        ColorPickerDialogBuilder.this.onColorSelectedListener.onColorSelected(color);
                    }
                }
            });
            swatches[i] = swatch;
            row.addView(swatch);
        }
        markSelected(swatches, colors);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.title);
        builder.setView(grid);
        if (this.positiveListener != null) {
            builder.setPositiveButton(this.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ColorPickerDialogBuilder.this.positiveListener.onClick(dialog, ColorPickerDialogBuilder.this.selectedColor, colors);
                }
            });
        }
        if (this.negativeListener != null) {
            builder.setNegativeButton(this.negativeText, this.negativeListener);
        }
        return builder.create();
    }

    /**
     * Paints every swatch as a filled circle; the one holding the selected colour gets a dark ring.
     */
    public void markSelected(View[] swatches, Integer[] colors) {
        int ring = Math.round(3 * this.context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < swatches.length; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colors[i]);
            if (colors[i] == this.selectedColor) {
                circle.setStroke(ring, Color.DKGRAY);
            }
            swatches[i].setBackground(circle);
        }
    }
}
