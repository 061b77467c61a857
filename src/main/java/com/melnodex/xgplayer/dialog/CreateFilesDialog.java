/*
 * Shows a centered prompt for a file name and hands a non-blank name, with the dialog itself, to
 * the listener set through setListener. The constructor builds the layout and wires both buttons,
 * so the chained setters can run right after construction. The listener must be set before Confirm
 * is tapped, because onClick calls it directly.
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
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.DensityUtil;
import com.melnodex.xgplayer.utils.ScreenUtils;

public class CreateFilesDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private EditText etName;
    private TextView tvCancel;
    private TextView tvConfirm;
    private CreateFilesDialogListener createFilesDialogListener;

    /**
     * Returns this so the setters can be chained on a new instance.
     */
    public CreateFilesDialog setListener(CreateFilesDialogListener createFilesDialogListener) {
        this.createFilesDialogListener = createFilesDialogListener;
        return this;
    }
    public CreateFilesDialog setCancelables(boolean isCan){
        setCancelable(isCan);
        return this;
    }

    public CreateFilesDialog(@NonNull Context context) {
        super(context, R.style.mDialogStyle);
        this.context = context;
        init();
    }

    private void init() {
        // Touches outside the window do not close it; Cancel, or Back while the dialog is
        // cancelable, does.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_create_files);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            lp = dialogWindow.getAttributes();
        }
        if (lp != null) {
            // Width is the screen width less 50 dp, leaving a margin at both sides; height follows
            // the content.
            lp.width = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(50);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        etName = findViewById(R.id.etName);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvCancel = findViewById(R.id.tvCancel);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                String name = etName.getText().toString();
                // Only a name that is empty after trimming is refused, with a short toast.
                // Otherwise the untrimmed text goes to the listener and the dialog stays open,
                // since only Cancel dismisses it here.
                if (name.trim().equals("")) {
                    Toast.makeText(context, "请输入文件名", Toast.LENGTH_SHORT).show();
                } else {
                    createFilesDialogListener.onConfirm(name, this);
                }
                break;
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    public interface CreateFilesDialogListener {
        void onConfirm(String name, CreateFilesDialog dialog);
    }
}
