/*
 * Row views kept as the row's tag so bindRow can reuse them; defaultTextColor restores the title
 * color.
 */
package com.dalvolix.libandroid.pairing;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class RowHolder {

    TextView titleView, addressView;
    ProgressBar progressBar;
    ImageView iconView;
    int defaultTextColor;
}
