/*
 * Callback that reports a click on a view together with an int position.
 */
package com.aws.parlecnf.Utils;

import android.view.View;

public interface MyClickListener {
    void onClickListener(View view, int position);
}
