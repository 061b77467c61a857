/*
 * Presents group entries as a four-column grid in a centered dialog sized to fit its rows, and
 * forwards the tapped entry to the listener given in the constructor. Every input arrives through
 * the constructor, which calls init at once. The adapter calls back onSelect, which closes the
 * dialog before notifying the listener.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.OnlineVideoGroupSelectAdapter;
import com.melnodex.xgplayer.bean.SlidingMenuInfo;
import com.melnodex.xgplayer.utils.ScreenUtils;

import java.util.List;

public class OnlineVideoGroupSelectDialog extends Dialog implements OnlineVideoGroupSelectAdapter.OnlineVideoGroupSelectAdapterListener {
    private Context context;
    private List<SlidingMenuInfo> beans;
    /**
     * color is applied as a background resource id on tvColor, while backgroundColor is handed to
     * the adapter.
     */
    private int color, backgroundColor;
    private TextView tvColor;
    private OnlineVideoGroupSelectDialogListener listener;

    public OnlineVideoGroupSelectDialog setCancelables(boolean isCan) {
        setCancelable(isCan);
        return this;
    }

    public OnlineVideoGroupSelectDialog(@NonNull Context context, List<SlidingMenuInfo> beans, int color, int backgroundColor, OnlineVideoGroupSelectDialogListener listener) {
        super(context, R.style.mDialogStyle);
        this.context = context;
        this.beans = beans;
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.listener = listener;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_online_video_group_select);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            lp = dialogWindow.getAttributes();
        }
        if (lp != null) {
            int num;
            // num is the row count, the ceiling of size over four. For example, 9 entries give 9 /
            // 4 + 1 = 3 rows, 8 entries give exactly 2, and an empty list gives 0.
            if (beans.size() % 4 == 0){
                num = beans.size() / 4;
            }else {
                num = beans.size() / 4 + 1;
            }
            lp.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 20);
            // Each row takes 40 dp plus 2 dp, and a fixed 80 dp is added. With 3 rows that is 120
            // + 6 + 80 = 206 dp, summed after each part is converted to pixels.
            lp.height = ScreenUtils.dp2px(context, 40) * num + ScreenUtils.dp2px(context, 2) * num + ScreenUtils.dp2px(context,80);
            dialogWindow.setAttributes(lp);
        }
        tvColor = findViewById(R.id.tvColor);
        tvColor.setBackgroundResource(color);

        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setAdapter(new OnlineVideoGroupSelectAdapter(context, beans, backgroundColor, this));
        // Four spans match the divisor used for the height above, so changing one without the
        // other mis-sizes the dialog.
        recycler.setLayoutManager(new GridLayoutManager(context, 4));
    }

    @Override
    public void onSelect(int position, SlidingMenuInfo info) {
        dismiss();
        listener.onSelect(position, info);
    }

    public interface OnlineVideoGroupSelectDialogListener {
        void onSelect(int position, SlidingMenuInfo info);
    }
}
