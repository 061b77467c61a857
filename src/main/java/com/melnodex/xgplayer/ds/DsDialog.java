package com.melnodex.xgplayer.ds;

// SKELETON: a placeholder so that other areas compile; its own issue writes it.
public class DsDialog extends android.app.Dialog {
    public DsDialog(android.app.Activity activity) {
        super(activity);
    }
}
