/*
 * Builds a list of channel sections, each with a title, tips, a grid of goods and a "more" button,
 * reusing row views through a ViewHolder kept in the view's tag. A channel carries its goods as a
 * JSON array string, which getView parses into Good objects and hands to a fresh GoodAdapter for
 * the row's grid. Tapping a good opens DetailActivity with the good's id, and tapping "more" opens
 * GoodListActivity with the channel's id. In both cases this only happens when the id is above 0.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.DetailActivity;
import cn.ixtelix.lrapplication.activity.GoodListActivity;
import cn.ixtelix.lrapplication.bean.Channel;
import cn.ixtelix.lrapplication.bean.Good;
import cn.ixtelix.lrapplication.utils.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChannelAdapter extends BaseAdapter {
    /**
     * Shared with the caller. The count and rows read it directly, with no copy.
     */
    private List<Channel> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayoutId;
    /**
     * Holds only the grid adapter created by the most recent bind.
     */
    private GoodAdapter goodAdapter;

    public ChannelAdapter(Context context, List<Channel> list, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = list;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row finds its views once and stores them in the tag. A recycled row reads them
        // back, so these fields must match ids in the layout passed as layoutId.
        if (view == null) {
            // mLayoutId为之前初始化好的item的xml文件
            view = mInflater.inflate(mLayoutId, null, true);
            // 创建视图容器
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            viewHolder.tvTips = (TextView) view.findViewById(R.id.tvTips);
            viewHolder.moreButton = (TextView) view.findViewById(R.id.moreButton);
            viewHolder.myGridView = (MyGridView) view.findViewById(R.id.mgData);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvTips.setText(mDatas.get(i).getTips());
        viewHolder.tvTitle.setText(mDatas.get(i).getTitle());

        //加载商品数据
        String gds = mDatas.get(i).getGoods();
        // Goods come as a JSON array string. An empty string skips parsing and clears the grid
        // that an earlier bind of this recycled view filled.
        if (gds.length() > 0) {
            try {
                JSONArray jA = new JSONArray(gds);
                // A new list per bind, so the grid and its click handler read the goods of this
                // channel and not those of an earlier one.
                viewHolder.goods = new ArrayList<Good>();
                for (int j = 0; j < jA.length(); j++) {
                    Good g = new Good();
                    g.setThumbnail(
                            jA.getJSONObject(j).getString("thumbnail")
                    );
                    g.setTitle(
                            jA.getJSONObject(j).getString("title")
                    );
                    // Price is read as a double and narrowed to float. For example, 19.9 is stored
                    // as the nearest float.
                    g.setPrice(
                            (float) jA.getJSONObject(j).getDouble("price")
                    );
                    g.setIntegral(
                            jA.getJSONObject(j).getInt("integral")
                    );
                    g.setId(
                            jA.getJSONObject(j).getInt("id")
                    );
                    viewHolder.goods.add(g);
                }
                //商品数据加载成功
                goodAdapter = new GoodAdapter(mContext, viewHolder.goods, R.layout.item_channel_good);
                viewHolder.myGridView.setAdapter(goodAdapter);

                //点击跳转详情界面
                viewHolder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The grid position indexes the same goods list given to the GoodAdapter,
                        // so the two stay aligned.
                        Good g = viewHolder.goods.get(position);
                        if (g.getId() > 0){
                            Intent intent = new Intent(mContext, DetailActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("id",g.getId());
                            intent.putExtras(b);

                            // Needed because mContext is any Context. Starting an activity from a
                            // non-Activity context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }

                    }
                });
            } catch (JSONException e) {
                // A malformed array only prints the trace. No adapter or click handler is set for
                // the grid in this bind.
                e.printStackTrace();
            }
        } else {
            viewHolder.myGridView.setAdapter(
                    new GoodAdapter(mContext, new ArrayList<Good>(), R.layout.item_channel_good));
        }

        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the channel at the position captured when the row was bound.
                int id = mDatas.get(i).getId();
                if (id > 0){
                    Intent intent = new Intent(mContext, GoodListActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("id",id);
                    intent.putExtras(b);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

        return view;
    }

    private final class ViewHolder {
        TextView tvTitle;
        TextView tvTips;
        TextView moreButton;
        MyGridView myGridView;

        List<Good> goods = new ArrayList<Good>();
    }

}
