/*
 * Opens the app's SQLite database file and creates the cart table on first use; CarBean reaches it
 * through getInstance.
 */
package cn.ixtelix.lrapplication.car;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MydbHelper extends SQLiteOpenHelper {

    /**
     * Public so that CarBean can build every query it runs against this table.
     */
    public  static String TABLE_NAME = "cart";
    private static MydbHelper helper;

    /**
     * Creates the helper lazily on the first call and returns that same object afterwards, keeping
     * the context passed on the first call.
     */
    public static MydbHelper getInstance(Context context){
        if(helper == null){
            helper = new MydbHelper(context);
        }
        return helper;
    }

    public MydbHelper(Context context) {
        super(context, "info.db", null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Price, old price and beans are declared as text, but CarBean reads them as numbers,
        // which SQLite converts on read.
        String sql =
                "CREATE TABLE " + TABLE_NAME +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + //主键自增
                        "title VARCHAR(20), " +//名字
                        " price VARCHAR(20), " +//价格
                        " tag VARCHAR(20), " +//标签
                        "thumbail VARCHAR(255), " +//封面
                        " count INT, " +//数量
                        " type INT, " +//套餐类型
                        "sid INT, " +//所属学校id
                        " good_id INT, " +//id
                        " oldprice VARCHAR(20), " +//原价
                        " beans VARCHAR(20)," +//贝壳数量
                        " checked INT)";  //选择：0 未选择  1 选择
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
