/*
 * Keeps shopping-cart entries in an in-memory SparseArray and mirrors them as a Gson JSON list
 * stored through SharedHelper under CART_JSON. The constructor loads the stored list into datas,
 * and put, updata and delete each end with savaDataToSp, which renumbers the keys and writes the
 * list back. Entries count as the same item when both id and type match. getAll and
 * getDataFormLoad read from storage rather than from datas, so the two views match only after a
 * save.
 */
package cn.ixtelix.lrapplication.utils;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import cn.ixtelix.lrapplication.bean.Good;
import cn.ixtelix.lrapplication.bean.ShoppingCart;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CartShopProvider {

    public static final String CART_JSON = "cartJson";
    /**
     * After each load or save the keys run 0..n-1, so a key equals that entry's index in the
     * stored list.
     */
    public SparseArray<ShoppingCart> datas = null;
    private Context mContext;
    private Gson mGson = new Gson();
    private static CartShopProvider instance = null;

    /**
     * Creates the shared instance lazily; later calls ignore their context and keep the first one.
     */
    public static CartShopProvider getInstance(Context context) {
        if (instance == null) {
            instance = new CartShopProvider(context);
        }
        return instance;
    }

    public CartShopProvider(Context context) {
        datas = new SparseArray<>();
        this.mContext = context;
        listToSparse();
    }

    /**
     * Merges by id and type, so a stored count of 2 plus an incoming 3 becomes 5 in the same slot;
     * the passed object's count is overwritten with the sum.
     */
    public void put(ShoppingCart car) {
        List<ShoppingCart> carts = getAll();
        int icount = car.getCount();
        int index = -1;
        if (carts != null) {
            for (int i = 0; i < carts.size(); i++) {
                // The index found in the stored list is used as a key in datas, which relies on
                // keys matching list positions.
                if (car.getId() == carts.get(i).getId() && car.getType() == carts.get(i).getType()) {
                    index = i;
                    icount = car.getCount() + carts.get(i).getCount();
                    break;
                }
            }
        }
        car.setCount(icount);
        // With no match, the entry is appended after the current highest position.
        if (index <= -1) index = datas.size();
        datas.put(index, car);
        savaDataToSp();
    }

    public void put(Good good) {
        ShoppingCart cart = convertData(good);
        put(cart);
    }

    /**
     * Replaces every matching entry in place under its existing key; unlike put, counts are not
     * added together.
     */
    public void updata(ShoppingCart carNum) {
        for (int i = 0; i < datas.size(); i++) {
            if (carNum.getId() == datas.valueAt(i).getId() && carNum.getType() == datas.valueAt(i).getType()) {
                datas.put(datas.keyAt(i), carNum);
            }
        }
        savaDataToSp();
    }

    /**
     * Removes the first stored match by using its list index as the key, then the save closes the
     * gap in the keys.
     */
    public void delete(ShoppingCart car) {
        List<ShoppingCart> list = getAll();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (car.getId() == list.get(i).getId() && car.getType() == list.get(i).getType()) {
                    datas.delete(i);
                    break;
                }
            }
        }
        savaDataToSp();
    }

    public List<ShoppingCart> getAll() {
        return getDataFormLoad();
    }

    /**
     * Returns the checked entries with a positive count, or null when nothing is stored; the
     * stored list only supplies the size, and the entries come from datas by position.
     */
    public List<ShoppingCart> getAllBuy() {
        List<ShoppingCart> carts = null;
        int size = 0;
        String dataStr = SharedHelper.getString(mContext, CART_JSON, "");
        if (dataStr.length() > 0) {
            carts = mGson.fromJson(dataStr, new TypeToken<List<ShoppingCart>>() {
            }.getType());
            size = carts.size();
            carts = new ArrayList<ShoppingCart>(size);
            for (int i = 0; i < size; i++) {
                if (datas.valueAt(i).isChecked() && datas.valueAt(i).getCount() > 0) {
                    carts.add(datas.valueAt(i));
                }
            }
        }
        return carts;
    }

    /**
     * The raw stored JSON is logged on every read.
     */
    public List<ShoppingCart> getDataFormLoad() {
        List<ShoppingCart> carts = null;
        String dataStr = SharedHelper.getString(mContext, CART_JSON, "");
        Log.e("dataStr=", dataStr);
        if (dataStr != null) {
            carts = mGson.fromJson(dataStr, new TypeToken<List<ShoppingCart>>() {
            }.getType());
        }
        return carts;
    }

    /**
     * Reindexes datas in ascending key order before writing, so keys 0 and 2 left after a delete
     * become 0 and 1.
     */
    public void savaDataToSp() {
        List<ShoppingCart> carts = sparseToList();
        datas = new SparseArray<>();
        for (int i = 0; i < carts.size(); i++) {
            datas.put(i, carts.get(i));
        }
        SharedHelper.putString(mContext, CART_JSON, mGson.toJson(carts));
        Log.e("carts_save", mGson.toJson(carts));
        Log.e("datas_save", mGson.toJson(datas));
        Log.e("datas_save", SharedHelper.getString(mContext, CART_JSON, ""));
    }

    private List<ShoppingCart> sparseToList() {
        Log.e("carts_count", datas.size() + "");
        List<ShoppingCart> carts = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            carts.add(datas.valueAt(i));
        }
        Log.e("carts_now", mGson.toJson(carts));
        return carts;
    }

    private void listToSparse() {
        List<ShoppingCart> carts = getDataFormLoad();
        if (carts != null && carts.size() > 0) {
            for (int i = 0; i < carts.size(); i++) {
                datas.put(i, carts.get(i));
            }
        }
    }

    /**
     * Builds a new cart entry from a Good, with the good's number as the starting count.
     */
    public ShoppingCart convertData(Good good) {
        ShoppingCart cart = new ShoppingCart();
        cart.setId(good.getId());
        cart.setThumbnail(good.getThumbnail());
        cart.setTitle(good.getTitle());
        cart.setPrice(good.getPrice());
        cart.setIntegral(good.getIntegral());
        cart.setType(good.getType());
        cart.setSid(good.getSid());
        cart.setCount(good.getNumber());
        return cart;
    }

}
