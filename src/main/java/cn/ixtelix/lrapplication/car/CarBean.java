/*
 * Static data access for the local shopping cart table, built on the MydbHelper singleton opened
 * in the static block. putCar merges a Good into the table: it asks findGood for an existing row
 * with the same good_id and type, then either inserts a new row or adds to that row's count.
 * getList, getWhere and getAllBuy map cursor rows to CarGoods objects, while update and delete
 * change single rows by _id. putCar and delete record a failure message in a shared static field
 * that getError returns, and getCount, findGood and putCar reassign a shared static database
 * field.
 */
package cn.ixtelix.lrapplication.car;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.bean.Good;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarBean {

    private static MydbHelper dbHelper;
    /**
     * Message of the latest exception caught in putCar or delete; only a later failure overwrites
     * it and success never clears it, so getError may return an old message.
     */
    private static String error;
    /**
     * Reassigned by getCount, findGood and putCar; the other methods call getWritableDatabase
     * directly instead.
     */
    private static SQLiteDatabase db;

    static {
        // Runs once when the class is first loaded, so MyApplication.context must already be set
        // by then; every method reaches the database through this one helper.
        dbHelper = MydbHelper.getInstance(MyApplication.context);
    }

    /**
     * Counts rows in the cart table; _id is the primary key, so counting it counts every row, and
     * an empty table still yields one result row holding 0.
     */
    public static long getCount() {
        db = dbHelper.getWritableDatabase();
        String sql = "select count(_id) from " + MydbHelper.TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    /**
     * Looks up the cart row for this good's id and type and returns a map holding its _id and
     * count as Integer values, or an empty map when none exists. If several rows match, only the
     * first one the cursor returns is used; putCar relies on the empty map to choose insert over
     * update.
     */
    public static HashMap findGood(Good m){
        HashMap hashMap = new HashMap();
        db = dbHelper.getWritableDatabase();
        String where = "good_id = " +m.getId()+" and type = "+m.getType();
        Cursor cursor = db.query(MydbHelper.TABLE_NAME,
                null, where, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            hashMap.put("_id" , cursor.getInt(cursor.getColumnIndex("_id")));
            hashMap.put("count" , cursor.getInt(cursor.getColumnIndex("count")));
        }
        cursor.close();
        return  hashMap;
    }
    /**
     * Adds v units of a good to the cart and returns true unless an exception is thrown. All
     * descriptive columns are rewritten from the Good and checked is set back to 1 on both insert
     * and update, so a previously unchecked row becomes checked again. Example: with a stored
     * count of 3 and v = 2 the matching row is updated to count 5; with no matching row a new one
     * is inserted with count 2.
     */
    public static boolean putCar(Good m,int v , String tag) {
        Boolean flag = false;
        db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        HashMap lastData = findGood(m);
        cv.put("beans" , m.getIntegral());
        cv.put("title" , m.getTitle());
        cv.put("checked" , 1);
        cv.put("oldprice" , m.getOld_price());
        cv.put("price" , m.getPrice());
        cv.put("thumbail" , m.getThumbnail());
        cv.put("type" , m.getType());
        cv.put("sid", m.getSid());
        cv.put("tag" , tag);
        cv.put("good_id" , m.getId());
        try{
            if(lastData.size() == 0){
                cv.put("count", v);
                db.insert(MydbHelper.TABLE_NAME, null, cv);
            }else {
                // The map values are Integer objects from findGood; toString then parseInt turns
                // them back into ints for the sum and the _id clause.
                cv.put("count",  v + Integer.parseInt(lastData.get("count").toString()));

                db.update(MydbHelper.TABLE_NAME, cv ,"_id="+Integer.parseInt(lastData.get("_id").toString()),null);
            }
            flag = true;
        } catch (Exception e) {
            error = e.getMessage();
            flag = false;
        }
        return flag;
    }

    /**
     * Writes only the count and checked columns of the row whose _id matches; other columns keep
     * their stored values, and nothing is written if no row has that _id.
     */
    public static void update(CarGoods carGoods) {
        ContentValues cv = new ContentValues();
        cv.put("count", carGoods.getCount());
        cv.put("checked", carGoods.getChecked());
        dbHelper.getWritableDatabase().update(MydbHelper.TABLE_NAME, cv, "_id=" + carGoods.get_id(), null);
    }

    public static String getError() {
        return error;
    }
    /**
     * 将秒数格式化为时分秒文本
     */
    public static String generateTime(int miao ) {
        // Splits the seconds into hours, minutes and seconds and picks the longest format that has
        // a non-zero leading part. Example: 3725 gives hours 1, minutes 2, seconds 5 and the text
        // 01小时02分钟05秒; 125 gives 02分05秒; 45 gives 45秒, while a single digit such as 5 is padded
        // with a space by %2d rather than a zero.
        int seconds = miao % 60;
        int minutes = (miao / 60) %60;
        int hours = miao / 60/60;
        return hours > 0 ? String.format("%02d小时%02d分钟" + "%02d秒", hours, minutes,seconds) : minutes > 0 ? String.format("%02d分%02d" + "秒", minutes, seconds)
                : String.format("%2d"+ "秒", seconds);
    }

    /***
     * 获取所有购物车数据
     * @return
     */
    public static List<CarGoods> getList() {
        // Reads every cart row with no ordering clause, so the list comes in whatever order SQLite
        // returns; the cursor is advanced once per row after each CarGoods is filled.
        Cursor cursor = dbHelper.getWritableDatabase().query(MydbHelper.TABLE_NAME,
                null, null, null, null, null, null, null);
        List<CarGoods> data = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                CarGoods carGoods = new CarGoods();
                carGoods.setBeans(cursor.getInt(cursor.getColumnIndex("beans")));
                carGoods.setChecked(cursor.getInt(cursor.getColumnIndex("checked")));
                carGoods.setOldprice(cursor.getFloat(cursor.getColumnIndex("oldprice")));
                carGoods.setGood_id(cursor.getInt(cursor.getColumnIndex("good_id")));
                carGoods.setType(cursor.getInt(cursor.getColumnIndex("type")));
                carGoods.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                carGoods.setThumbail(cursor.getString(cursor.getColumnIndex("thumbail")));
                carGoods.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                carGoods.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
                carGoods.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                carGoods.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                carGoods.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                data.add(carGoods);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return data;
    }

    public static List<CarGoods> getWhere(int good_id , int type) {
        // Unlike getList, only the first matching row is mapped, so the returned list holds zero
        // or one item even if several rows share good_id and type. The ids are quoted as text, and
        // SQLite compares them with the INT columns after converting them to numbers.
        String sql = "select * from " + MydbHelper.TABLE_NAME + " where good_id='"+ good_id +"' and type='"+type+"'";
        Log.e("sql=" , sql);
        Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql,null);
        List<CarGoods> data = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
                CarGoods carGoods = new CarGoods();
                carGoods.setBeans(cursor.getInt(cursor.getColumnIndex("beans")));
                carGoods.setChecked(cursor.getInt(cursor.getColumnIndex("checked")));
                carGoods.setOldprice(cursor.getFloat(cursor.getColumnIndex("oldprice")));
                carGoods.setGood_id(cursor.getInt(cursor.getColumnIndex("good_id")));
                carGoods.setType(cursor.getInt(cursor.getColumnIndex("type")));
                carGoods.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                carGoods.setThumbail(cursor.getString(cursor.getColumnIndex("thumbail")));
                carGoods.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                carGoods.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
                carGoods.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                carGoods.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                carGoods.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                data.add(carGoods);
        }
        cursor.close();
        return data;
    }


    /**
     * 删除
     *
     * @param id
     * @return 是否删除成功
     */
    public static boolean delete(int id) {
        // Deletes the row with this _id and returns true unless execSQL throws; an id with no row
        // still counts as success, because deleting zero rows raises no error.
        Boolean flag = false;
        try {
            String sql = "delete from " + MydbHelper.TABLE_NAME + " where _id = '" + id + "'";
            dbHelper.getWritableDatabase().execSQL(sql);
            flag = true;
        } catch (Exception e) {
            error = e.getMessage();
            flag = false;
        }
        return flag;
    }

    public static List<CarGoods> getAllBuy() {

        // Returns only rows whose checked flag is 1; the argument is the string "1", which SQLite
        // converts to match the INT column.
        Cursor cursor = dbHelper.getWritableDatabase().query(MydbHelper.TABLE_NAME,
                null, "checked=?", new String[]{"1"}, null, null, null, null);
        List<CarGoods> data = new ArrayList<>();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                CarGoods carGoods = new CarGoods();
                carGoods.setBeans(cursor.getInt(cursor.getColumnIndex("beans")));
                carGoods.setChecked(cursor.getInt(cursor.getColumnIndex("checked")));
                carGoods.setOldprice(cursor.getFloat(cursor.getColumnIndex("oldprice")));
                carGoods.setGood_id(cursor.getInt(cursor.getColumnIndex("good_id")));
                carGoods.setType(cursor.getInt(cursor.getColumnIndex("type")));
                carGoods.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                carGoods.setThumbail(cursor.getString(cursor.getColumnIndex("thumbail")));
                carGoods.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                carGoods.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
                carGoods.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                carGoods.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                carGoods.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                data.add(carGoods);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return data;
    }

}
