package com.dorromex.lapu.ui.main.find.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫. The screen is CapTureActivity2's (title, close, 相册); this one adds what the callers
 * need: the QR code in the picture picked from the album is decoded and handed back as
 * "result_type" 1 and "result_string" (RESULT_OK), or result_type 2 when none is found. The live camera is a device and shows only the frame.
 */
public class CapTureActivity extends CapTureActivity2 {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String result = decode(data.getData());
        // result_type 1 with the text in result_string, 2 when no code could be read (the callers show the failure)
        Intent intent = new Intent();
        intent.putExtra("result_type", result == null ? 2 : 1);
        intent.putExtra("result_string", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Text of the QR code in the image, or null when the image can't be read or holds none.
     */
    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            Result result;
            try {
                result = new MultiFormatReader().decode(image, hints);
            } catch (NotFoundException e) {
                // a saved code image: its finder patterns can be missed, read it as the whole picture
                hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
                result = new MultiFormatReader().decode(image, hints);
            }
            return result.getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
