/*
 * Stores goods drafts in _goods_draft, one row per goods id and user id pair. addDraft removes any
 * existing draft for that pair, then inserts the full field set with its latest_time, so saving
 * again replaces the draft instead of duplicating it. Lists come back newest first by latest_time
 * and are paged through a LIMIT clause. Callers receive open cursors and must close them.
 */
package com.raltebex.merchant.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 商品草稿数据表操作管理
 */
public class GoodsDraftDao extends BaseDao {
    public GoodsDraftDao(Context context) {
        super(context);
    }


    /**
     * 添加草稿
     *
     * @param userid
     * @param if_newgoods
     * @param if_verify
     * @param goods_id
     * @return
     */
    public boolean addDraft(String userid, String if_newgoods, String if_verify, String goods_id, String cate_id,
                            String cate_name, String short_title, String attr_count, String have_brand,
                            String brand_id, String brand_name, String attr1_id, String attr1_value, String attr2_id, String attr2_value,
                            String attr3_id, String attr3_value, String is_onsale, String sub_title, String market_price,
                            String shop_price, String pro_desc, String latest_time) {
        SQLiteDatabase sqlite = getWritableDatabase();
        // Removing the old row first keeps one draft per goods id and user id; without this step
        // each save would add another row.
        deleteDraftById(goods_id, userid);
        ContentValues values = new ContentValues();
        values.put("userid", userid);
        // The if_newgoods argument is stored in the column named if_newgood.
        values.put("if_newgood", if_newgoods);
        values.put("if_verify", if_verify);
        values.put("goodsid", goods_id);
        values.put("cate_id", cate_id);
        values.put("cate_name", cate_name);
        values.put("short_title", short_title);
        values.put("attr_count", attr_count);
        values.put("have_brand", have_brand);
        values.put("brand_id", brand_id);
        values.put("brand_name", brand_name);
        values.put("attr1_id", attr1_id);
        values.put("attr1_value", attr1_value);
        values.put("attr2_id", attr2_id);
        values.put("attr2_value", attr2_value);
        values.put("attr3_id", attr3_id);
        values.put("attr3_value", attr3_value);
        values.put("is_onsale", is_onsale);
        values.put("sub_title", sub_title);
        values.put("market_price", market_price);
        values.put("shop_price", shop_price);
        values.put("pro_desc", pro_desc);
        values.put("latest_time", latest_time);

        // insert returns the new row id, or -1 on failure, so any non-negative value counts as
        // success.
        long flag = sqlite.insert("_goods_draft", null, values);
        if (flag >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断草稿记录是否存在
     *
     * @param goodsid
     * @param userid
     * @return
     */
    public boolean isExist(String goodsid, String userid) {
        SQLiteDatabase sqlite = getReadableDatabase();
        Cursor cur = sqlite.query("_goods_draft", null, "goodsid=? and userid=?", new String[]{goodsid, userid}, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.close();
            return true;
        } else {
            if (cur != null) {
                cur.close();
            }
            return false;
        }
    }


    /**
     * 获取草稿列表
     *
     * @param userid
     * @return
     */
    public Cursor getAllItem(int page, int perpageSize, String userid) {
        SQLiteDatabase sqlite = getReadableDatabase();
        // page is passed straight in as the LIMIT offset, so it counts rows rather than pages. For
        // example, page 20 with perpageSize 10 gives "20,10", which skips the first 20 drafts and
        // returns the next 10.
        Cursor cursor = sqlite.query("_goods_draft", null, "userid=?", new String[]{userid}, null, null, "latest_time DESC", page + "," + perpageSize);
        // An empty result closes the cursor and returns null, so callers must check for null
        // before reading.
        if (cursor.getCount() > 0) {
            return cursor;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * 通过goodsid删除草稿
     *
     * @param goodsid
     * @param userid
     */
    public void deleteDraftById(String goodsid, String userid) {
        SQLiteDatabase sqlite = getWritableDatabase();
        // The delete runs only when the separate existence query finds the draft.
        if (isExist(goodsid, userid)) {
            sqlite.delete("_goods_draft", "goodsid=? and userid=?", new String[]{goodsid, userid});
        }
    }

    /**
     * 通过goodsid和userid获取草稿详情
     *
     * @param goodsid
     * @param userid
     * @return
     */
    public Cursor getDraftById(String goodsid, String userid) {
        SQLiteDatabase sqlite = getReadableDatabase();
        // The cursor is not yet positioned on a row; callers move it to the first row and close
        // it.
        Cursor cur = sqlite.query("_goods_draft", null, "goodsid=? and userid=?", new String[]{goodsid, userid}, null, null, null);
        return cur;
    }

    /**
     * 获取某个人草稿的数量
     *
     * @param userid
     * @return
     */
    public int getCount(String userid) {
        SQLiteDatabase sqlite = getReadableDatabase();
        // Every matching row is fetched only to count them.
        Cursor cur = sqlite.query("_goods_draft", null, "userid=?", new String[]{userid}, null, null, null, null);
        int count = cur.getCount();
        cur.close();
        return count;
    }
}
