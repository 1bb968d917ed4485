/*
 * Shows a one-tap dialog that launches PictureSelector's image gallery from a fragment, which must
 * first be bound with bindFragment. Until a fragment is bound, taps do nothing and the dialog
 * stays open. Once one is bound, a tap opens a single-image, compressed pick and closes the
 * dialog.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.dorromex.lapu.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

public class UpLoadDialog extends Dialog {
    private LinearLayout layout_upload;
    /**
     * Null until bindFragment is called. The picker is created from this fragment, so the pick
     * result is returned to it.
     */
    private Fragment mFragment;

    public UpLoadDialog(Context context) {
        super(context, R.style.progress_style);
        setCancelable(true);
        setContentView(R.layout.layout_upload);
        layout_upload = (LinearLayout) findViewById(R.id.layout_upload);

        // opens the gallery for the bound fragment; the result arrives with request code 2
        layout_upload.setOnClickListener(v -> {
            if (mFragment != null) {
                PictureSelector.create(mFragment)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .compress(true)
                        .cropCompressQuality(80)
                        .minimumCompressSize(200)
                        .forResult(2);
                // Dismissed only in the bound case; an unbound tap leaves the dialog showing.
                dismiss();
            }
        });

    }

    public void bindFragment(Fragment fragment) {
        this.mFragment = fragment;

    }

    @Override
    public final void dismiss() {
        super.dismiss();

    }

    @Override
    public final void show() {
        super.show();

    }


    public void canceable(boolean is) {
        setCancelable(is);
        setCanceledOnTouchOutside(is);
    }
}
