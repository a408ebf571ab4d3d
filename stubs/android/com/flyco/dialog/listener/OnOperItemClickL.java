// Stand-in for FlycoDialog's OnOperItemClickL (com.flyco.dialog:FlycoDialog_Lib), which is not served.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Called when a row of an {@link com.flyco.dialog.widget.ActionSheetDialog} is tapped.
 */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
