/*
 * Callback contract through which the category list and station lists report taps back to the
 * hosting FM screen.
 */
package com.melnodex.xgplayer.fm;

import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.bean.FMTypeData;

public interface FMListener {
    enum FM {
        live, back, yuyue;
    }

    void clickWhere(FMNodesBean fmNodesBean, int position, FM fm, boolean isSelected);

    void clickWhere(FMTypeData fmTypeData, int position);
}
