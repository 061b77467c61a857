package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melnodex.xgplayer.R;

/**
 * A dialog with a title, a text and one or two buttons. Either button calls the listener, then
 * closes the dialog.
 */
public class DialogTextViewBuilder {

    public interface DialogOnClickListener {
        /**
         * The first button, the one given to the Builder.
         */
        void oneClick();

        /**
         * The second button, the one given to twoButton.
         */
        void twoClick();
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String content;
        private final String oneButtonText;
        private String twoButtonText;
        private Integer contentColor;
        private DialogOnClickListener listener;

        public Builder(Context context, String title, String content, String oneButtonText) {
            this.context = context;
            this.title = title;
            this.content = content;
            this.oneButtonText = oneButtonText;
        }

        /**
         * Adds a second button; without it the dialog has one button.
         */
        public Builder twoButton(String twoButtonText) {
            this.twoButtonText = twoButtonText;
            return this;
        }

        /**
         * The text colour of the content, a colour value (not a resource id).
         */
        public Builder contentColor(int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Makes and shows the dialog; cancelable lets Back and a tap outside close it without a
         * click.
         */
        public Dialog build(boolean cancelable) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_text_view_builder);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            ((TextView) dialog.findViewById(R.id.tvDialogBuilderTitle)).setText(title);
            TextView tvContent = (TextView) dialog.findViewById(R.id.tvDialogBuilderContent);
            tvContent.setText(content);
            if (contentColor != null) {
                tvContent.setTextColor(contentColor);
            }

            TextView tvOne = (TextView) dialog.findViewById(R.id.tvDialogBuilderOne);
            tvOne.setText(oneButtonText);
            tvOne.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.oneClick();
                }
            });

            TextView tvTwo = (TextView) dialog.findViewById(R.id.tvDialogBuilderTwo);
            View divider = dialog.findViewById(R.id.vDialogBuilderDivider);
            if (twoButtonText == null) {
                tvTwo.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                tvTwo.setText(twoButtonText);
                tvTwo.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.twoClick();
                    }
                });
            }

            dialog.show();
            return dialog;
        }
    }
}
