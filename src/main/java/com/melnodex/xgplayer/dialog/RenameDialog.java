/*
 * Shows a full-width rename sheet at the bottom of the screen, with a text field prefilled with
 * the current name and the cursor placed at its end. Confirm checks the entered text and, if it
 * passes, hands the text and the dialog itself to the listener, while the close view only
 * dismisses. A successful confirm does not dismiss the dialog, so the listener has to do that.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.ToastUtil;

public class RenameDialog extends Dialog implements View.OnClickListener {

    /**
     * This is called on confirm without a null check, so it must be set before the confirm view is
     * tapped.
     */
    private RenameListener renameListener;

    public RenameDialog setListener(RenameListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }

    public interface RenameListener {
        void onConfirm(String name, RenameDialog dialog);
    }

    private Context context;

    private String name;

    private EditText etName;

    /**
     * name must be non-null, because init calls name.length().
     */
    public RenameDialog(@NonNull Context context, String name) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        this.name = name;
        init();
    }

    private void init() {
        // Tapping outside the window dismisses the dialog without telling the listener.
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_rename);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setWindowAnimations(R.style.mBottomDialog_Animation_Theme);
            window.setGravity(Gravity.BOTTOM);
            lp = window.getAttributes();
        }
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        etName = findViewById(R.id.etName);
        etName.setText(name);
        // Places the cursor after the last character, e.g. at index 5 for "movie".
        etName.setSelection(name.length());
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.tvConfirm:
               String rename = etName.getText().toString();
               // Input that is empty or only whitespace is rejected with a toast, and the dialog
               // stays open.
               if(rename.trim().equals("")){
                   ToastUtil.show(context,"名称不能为空");
                   return;
               }
               // The comparison uses the untrimmed text, so "movie " differs from "movie" and is
               // accepted.
               if(rename.equals(name)){
                   ToastUtil.show(context,"名称不能相同");
                   return;
               }
               // The dialog is passed along so the listener can dismiss it once the rename is
               // handled.
               renameListener.onConfirm(rename,this);
               break;
           case R.id.close:
               dismiss();
               break;
       }
    }

}
