/*
 * A full-width confirmation sheet that slides in from the bottom, shows a caller-supplied message
 * and reports Confirm to a listener before closing itself. init runs in the constructor, so the
 * text view already exists when setContent is called. setListener must come before Confirm is
 * tapped.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnodex.xgplayer.R;

public class DeleteDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvContent;
    private DeleteListener deleteListener;
    private String content;

    public DeleteDialog setListener(DeleteListener deleteListener){
        this.deleteListener = deleteListener;
        return this;
    }

    public DeleteDialog(@NonNull Context context) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        init();
    }

    /**
     * A null message leaves the current text unchanged. Any other message is shown at once,
     * because init has already looked up the text view.
     */
    public DeleteDialog setContent(String content){
        this.content = content;
        if(null == content || null == tvContent){
            return this;
        }
        tvContent.setText(content);
        return this;
    }

    private void init() {
        // Unlike the file-name dialog, tapping outside this sheet cancels it.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_delete);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.mBottomDialog_Animation_Theme);
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp = dialogWindow.getAttributes();
        }
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        tvContent = findViewById(R.id.tvContent);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The close view only dismisses; the listener hears nothing about it.
            case R.id.close:
                dismiss();
                break;
            case R.id.tvConfirm:
                // The listener runs first and the dialog then dismisses itself, so the listener
                // need not close it.
                deleteListener.onConfirm(this);
                dismiss();
                break;
        }
    }

    public interface DeleteListener {
        void onConfirm(DeleteDialog dialog);
    }
}
