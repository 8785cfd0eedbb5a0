/*
 * Computes a line total from a goods JSON object. It starts from tgprice and uses a gradient_sale
 * tier price when the bought count reaches that tier's threshold.
 */
package com.raltebex.merchant.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 阶梯价计算
 */
public class GradientUtils {

    /**
     * 按购买数量计算总价：单价为 tgprice；有 gradient_sale 时数量达到 first/second/third_grad 用对应阶梯价。
     * 例：tgprice 6，阶梯 5/20/100，数量 3 → 6 × 3 = 18。
     */
    public static Double calculatePrice(int count, JSONObject goods) {
        double price = goods.optDouble("tgprice", 0);
        JSONObject gradient = goods.optJSONObject("gradient_sale");
        if (gradient != null) {
            String[] tiers = {"first", "second", "third"};
            for (String tier : tiers) {
                int grad = gradient.optInt(tier + "_grad");
                String tierPrice = gradient.optString(tier + "_price");
                // Tiers are checked first to third, and each met tier overwrites price, so the
                // last met tier wins. With thresholds 5/20/100 and count 25, second_price is used.
                // A threshold of 0 or missing, empty price text, or unparsable text leaves the
                // earlier price.
                if (grad > 0 && count >= grad && !TextUtils.isEmpty(tierPrice)) {
                    try {
                        price = Double.parseDouble(tierPrice);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return price * count;
    }
}
