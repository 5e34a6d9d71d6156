/*
 * Loads the card list from the server once on create, turns each JSON item into a map of id,
 * title, price and sketch, and shows the maps through a SimpleAdapter. A tap reads the tapped
 * map's id and sends it as the string extra "id" to CardConfirmActivity. The click listener is set
 * before the data arrives, but rows exist only once the adapter is set, and their positions index
 * the same cards list.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The study cards on sale; a tap opens CardConfirmActivity to buy that card.
 */
public class CardActivity extends BaseActivity {
    private Context mContext;
    private ListView lvCard;
    /**
     * Backs both the adapter and the click handler, so row position N maps to cards.get(N).
     */
    private List<Map<String, String>> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        mContext = getApplicationContext();
        lvCard = findViewById(R.id.lvCard);
        lvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Intent intent = new Intent(mContext, CardConfirmActivity.class);
                Bundle bundle = new Bundle();
                // The id stays the server's string, so the receiving screen has to read it with
                // getString; getInt would not find it.
                bundle.putString("id", cards.get(position).get("id"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        HttpRequest.getCardId(new RequestParams(), new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONArray data = new JSONObject(responseObj.toString()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        Map<String, String> card = new HashMap<>();
                        card.put("id", item.getString("id"));
                        card.put("title", item.getString("title"));
                        // The yuan sign is added here, so a price "99" shows as ￥99.
                        card.put("price", "￥" + item.getString("price"));
                        card.put("sketch", item.getString("sketch"));
                        cards.add(card);
                    }
                    lvCard.setAdapter(new SimpleAdapter(mContext, cards, R.layout.item_card,
                            new String[]{"title", "price", "sketch"}, new int[]{R.id.tvTitle, R.id.tvPrice, R.id.tvSketch}));
                } catch (Exception e) {
                    // A missing key or a body that is not JSON lands here; items parsed before the
                    // bad one stay in cards, but no adapter is set, so the list stays empty.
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
