package com.dorromex.lapu.rest;

import android.content.Intent;

import com.dorromex.lapu.App;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Drivers shared by this area's tests: another client of the backend, pictures to pick, the push channel. */
final class Rest {

    private Rest() {
    }

    /** Calls the backend as another client would (another device, a web page). */
    static JSONObject api(App app, String name, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.root() + "api/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers an account from another device (imei); its account data (token, user_id). */
    static JSONObject account(App app, String mobile, String nick, String imei) throws Exception {
        api(app, "getcode", "mobile", mobile, "type", "1");
        return api(app, "register", "mobile", mobile, "phone_code", app.server.lastCode(mobile), "user_pwd", "pw",
                "nickname", nick, "imei", imei).getJSONObject("data");
    }

    /** A picture in the gallery: the file the server serves at path. */
    static File download(App app, String path) throws Exception {
        File f = File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        try (InputStream in = new URL(app.server.root() + path).openStream()) { Files.write(f.toPath(), in.readAllBytes()); }
        return f;
    }

    /** A picture in the gallery showing a QR code of text (or nothing, if text is null). */
    static File picture(String text) throws Exception {
        BitMatrix m = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        File f = File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Delivers a push as the push SDK does: a broadcast with the message's JSON in cn.jpush.android.EXTRA. */
    static void push(App app, String action, String extra) {
        app.application.sendBroadcast(new Intent("cn.jpush.android.intent." + action)
                .addCategory(app.application.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra));
        app.idle(0);
    }
}
