/*
 * Reads a text file from the app's assets and parses it as a fastjson JSONArray; readAssetText
 * joins the lines with no separator, which keeps valid JSON intact because its line breaks are
 * only whitespace.
 */
package com.evroren.common.libs.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {

    public static JSONArray parseJsonArrayAsset(Context context, String fileName) {
        return JSON.parseArray(readAssetText(context, fileName));
    }

    private static String readAssetText(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // Bytes are decoded with the platform default charset, since no charset is given.
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch(IOException e) {
            // An asset that cannot be opened or read yields null instead of partial text.
            return null;
        }

        return builder.toString();
    }
}
