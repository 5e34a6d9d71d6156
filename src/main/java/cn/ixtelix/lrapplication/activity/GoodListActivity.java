/*
 * Requests the goods of one category, using the int extra "id" as cid (0 when absent), and shows
 * them in a grid. Each JSON item becomes a Good with id, title, thumbnail, price, integral and
 * type. A tap picks the detail screen by the good's type and passes its id as the int extra "id".
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.GoodAdapter;
import cn.ixtelix.lrapplication.bean.Good;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All goods of the channel in the "id" extra; a tap opens the good's detail.
 */
public class GoodListActivity extends BaseActivity {
    private Context mContext;
    private GridView gvGood;
    /**
     * Shared by the adapter and the click handler, so grid position N is goods.get(N); items are
     * appended only once, by the single load on create.
     */
    private List<Good> goods = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_list);
        mContext = getApplicationContext();
        gvGood = findViewById(R.id.gvGood);
        gvGood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                int type = goods.get(position).getType();
                // Type 2 opens DetailGroupActivity, type 3 CommentSeckillActivity, and any other
                // value DetailActivity; for example a good of type 1 opens DetailActivity.
                Intent intent = new Intent(mContext, type == 2 ? DetailGroupActivity.class
                        : type == 3 ? CommentSeckillActivity.class : DetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", goods.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The category id travels in the extra named "id", so callers must put it there.
        initData(getIntent().getIntExtra("id", 0));
    }

    private void initData(int cid) {
        RequestParams params = new RequestParams();
        params.put("cid", "" + cid);
        HttpRequest.getGoods(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONArray data = new JSONObject(responseObj.toString()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        Good good = new Good();
                        good.setId(item.getInt("id"));
                        good.setTitle(item.getString("title"));
                        good.setThumbnail(item.getString("thumbnail"));
                        // The JSON number is read as a double and narrowed to float to fit Good's
                        // price field.
                        good.setPrice((float) item.getDouble("price"));
                        good.setIntegral(item.getInt("integral"));
                        good.setType(item.getInt("type"));
                        goods.add(good);
                    }
                    gvGood.setAdapter(new GoodAdapter(mContext, goods, R.layout.item_shop_comm));
                } catch (Exception e) {
                    // A bad item ends the loop; goods read before it stay in the list, but the
                    // grid gets no adapter.
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext, failuer.getEmsg());
            }
        });
    }

    public void back(View view) {
        finish();
    }
}
