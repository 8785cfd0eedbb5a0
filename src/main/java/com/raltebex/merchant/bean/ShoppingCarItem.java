/*
 * Represents one shopping cart line: product identity and image, prices, stock and count as text,
 * selection and validity flags, promotion data, gift goods and owning shop. Accessors assign or
 * return without checks or copies, so any list or JSONArray passed in stays shared with the
 * caller. promo_tags and gifts stay raw org.json arrays, while tag_list and gift_list start as
 * empty lists instead of null. toString prints every instance field.
 */
package com.raltebex.merchant.bean;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 
 * 购物车中的一个item
 * 
 */
public class ShoppingCarItem extends Base {

	public static final long serialVersionUID = 1L;

	public String img_url;

	public String name;

	/**
	 * Nothing here validates the value, and the default 0 matches neither ZIYING nor DIANPU.
	 */
	public int isSelf; // 1自营 2店铺

	public boolean isExchange; // 是否是换购商品

	public String price;// 价格

	public String market_price;// 原价

	/**
	 * stock and count are strings, so parse before comparing: as strings "10" sorts before "3",
	 * while Integer.parseInt gives 10 greater than 3.
	 */
	public String stock;// 库存数量

	public String stock_note;

	public String count;// 购买数量

	public String id;

	/**
	 * valid, checked and selected are separate flags; setting one changes none of the others.
	 */
	public boolean valid;

	public boolean checked;

    public boolean selected; // 对于有组合商品的，代表组合商品key值是否被选中

	public String type; // 商店的优惠类型（满送来自优惠券，满赠，满立减）

    public String sku;

    public String number;

	// 直降促销信息
	public JSONArray promo_tags;

	// 满赠信息
	public JSONArray gifts;

	public String goods_number;

	/**
	 * Starts empty, so a fresh item's tag_list is safe to iterate; setTag_list may still replace
	 * it with null.
	 */
	public ArrayList<String> tag_list = new ArrayList<String>();

	// 加购商品，换购商品
	public boolean isGift;
	public ArrayList<Good> gift_list = new ArrayList<Good>();

	public String shopName;
	public int shop_id;

	/**
	 * Only a stored flag; no method here computes it from shop_id or from the item's place in any
	 * list.
	 */
	public boolean isFirstShopItem;

	// 自营 1 店铺 2
	public static final int ZIYING = 1;
	public static final int DIANPU = 2;

	public String getCount() {
		return count;
	}

	public ArrayList<Good> getGift_list() {
		return gift_list;
	}

    public JSONArray getGifts() {
        return gifts;
    }

    public String getGoods_number() {
		return goods_number;
	}

	public String getId() {
		return id;
	}

	public String getImg_url() {
		return img_url;
	}

	public int getIsSelf() {
		return isSelf;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getName() {
		return name;
	}

    public String getNumber() {
        return number;
    }

    public String getPrice() {
		return price;
	}

    public JSONArray getPromo_tags() {
        return promo_tags;
    }

    public String getShopName() {
		return shopName;
	}

	public int getShop_id() {
		return shop_id;
	}

    public String getSku() {
        return sku;
    }

    public String getStock() {
		return stock;
	}

	public String getStock_note() {
		return stock_note;
	}

	public ArrayList<String> getTag_list() {
		return tag_list;
	}

	public String getType() {
		return type;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isExchange() {
		return isExchange;
	}

    public boolean isFirstShopItem() {
		return isFirstShopItem;
	}

	public boolean isGift() {
		return isGift;
	}

    public boolean isSelected() {
        return selected;
    }

    public boolean isValid() {
		return valid;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setExchange(boolean isExchange) {
		this.isExchange = isExchange;
	}

    public void setFirstShopItem(boolean isFirstShopItem) {
		this.isFirstShopItem = isFirstShopItem;
	}

	public void setGift(boolean isGift) {
		this.isGift = isGift;
	}

    public void setGift_list(ArrayList<Good> gift_list) {
        this.gift_list = gift_list;
    }

    public void setGifts(JSONArray gifts) {
        this.gifts = gifts;
    }

    public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setIsSelf(int isSelf) {
		this.isSelf = isSelf;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPrice(String price) {
		this.price = price;
	}

    public void setPromo_tags(JSONArray promo_tags) {
        this.promo_tags = promo_tags;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setStock(String stock) {
		this.stock = stock;
	}

	public void setStock_note(String stock_note) {
		this.stock_note = stock_note;
	}

	public void setTag_list(ArrayList<String> tag_list) {
		this.tag_list = tag_list;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public String
	toString() {
		// JSONArray fields print as their JSON text and the lists through each element's toString.
		return "ShoppingCarItem{" +
				"isGift=" + isGift +
				", id='" + id + '\'' +
				", img_url='" + img_url + '\'' +
				", name='" + name + '\'' +
				", isSelf=" + isSelf +
				", isExchange=" + isExchange +
				", price='" + price + '\'' +
				", market_price='" + market_price + '\'' +
				", stock='" + stock + '\'' +
				", stock_note='" + stock_note + '\'' +
				", count='" + count + '\'' +
				", valid=" + valid +
				", checked=" + checked +
				", selected=" + selected +
				", type='" + type + '\'' +
				", sku='" + sku + '\'' +
				", number='" + number + '\'' +
				", promo_tags=" + promo_tags +
				", gifts=" + gifts +
				", goods_number='" + goods_number + '\'' +
				", tag_list=" + tag_list +
				", gift_list=" + gift_list +
				", shopName='" + shopName + '\'' +
				", shop_id=" + shop_id +
				", isFirstShopItem=" + isFirstShopItem +
				'}';
	}

	/**
	 * Static accessors that return the constants, 2 here and 1 from getZiying.
	 */
	public static int getDianpu() {
		return DIANPU;
	}

	public static int getZiying() {
		return ZIYING;
	}
}
