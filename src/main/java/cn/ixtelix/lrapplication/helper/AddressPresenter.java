/*
 * A lazily created singleton that shows a bottom dialog for picking a region one level at a time.
 * showAddressDialogOnBottom loads the top-level districts with pid 0. Picking one starts a fresh
 * trace and calls showCity; picking a city calls showArea; picking an area appends it, hands the
 * whole trace list to the OnClickFinishListener and dismisses the dialog. Each step hides the
 * previous panel, shows the next, and fills its RecyclerView from HttpRequest.district, using the
 * chosen id as pid. The trace list, its adapter and the dialog are fields shared by every step, so
 * the later steps only work after showAddressDialogOnBottom has set them up for the current
 * dialog.
 */
package cn.ixtelix.lrapplication.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixtelix.lrapplication.OnClickFinishListener;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.DistrictAdapter;
import cn.ixtelix.lrapplication.adapter.TraceListAdapter;
import cn.ixtelix.lrapplication.bean.District;
import cn.ixtelix.lrapplication.bean.Trace;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.widget.AutoLineFeedLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressPresenter implements View.OnClickListener {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile AddressPresenter sGetAddressInstance = null;
	private OnClickFinishListener mListener;
	private LinearLayout llProvince,llCity,llArea,llStreet;
	private Activity mActivity;
	private RecyclerView itvProvince, iTvCity, iTvArea, iTvStreet;
	private View addressView;
	private List<District> province, city, area, street;
	/**
	 * Stays 0 in this class, so the first request always asks for children of parent 0.
	 */
	private int pid = 0;
	private DistrictAdapter districtProvinceAdapter, districtCityAdapter, districtAreaAdapter, districtStreetAdapter;
	private Context mContext;
	/**
	 * Static and replaced on each showAddressDialogOnBottom call; every dismiss in this class acts
	 * on whichever dialog was created last.
	 */
	private static Dialog dialog;
	private ListView lvTrace;
	private TraceListAdapter adapter;
	/**
	 * The chosen path, in selection order; the province click replaces it, and the city and area
	 * clicks append to it.
	 */
	private List<Trace> traceList = new ArrayList<>();

	private AddressPresenter() {
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static AddressPresenter getInstance() {
		if (sGetAddressInstance == null) {
			synchronized (AddressPresenter.class) {
				if (sGetAddressInstance == null) {
					sGetAddressInstance = new AddressPresenter();
				}
			}
		}
		return sGetAddressInstance;
	}

	/**
	 * Because the instance is shared, a second call overwrites the listener, activity and views of
	 * the first, and any pending callbacks then work on the new views.
	 */
	public void showAddressDialogOnBottom(Activity activity,OnClickFinishListener listener) {
		mListener = listener;
		mActivity = activity;
		dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
		addressView = LayoutInflater.from(activity).inflate(R.layout.dialog_main_address_bottom, null);

		mContext = addressView.getContext();
		llProvince = (LinearLayout) addressView.findViewById(R.id.llProvince);
		llCity = (LinearLayout) addressView.findViewById(R.id.llCity);
		llArea = (LinearLayout) addressView.findViewById(R.id.llArea);
		llStreet = (LinearLayout) addressView.findViewById(R.id.llStreet);
		ImageView iv_dismiss =(ImageView) addressView.findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		lvTrace = (ListView) addressView.findViewById(R.id.lvTrace);

		itvProvince = (RecyclerView) addressView.findViewById(R.id.tvProvince);
		RequestParams params = new RequestParams();
		// "" + pid turns the int into the string "0" for the request.
		params.put("pid", "" + pid);
		HttpRequest.district(params, new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					JSONArray data = jsonObject.getJSONArray("data");
					// A new list on each response, so the adapter built below holds only this
					// response's items.
					province = new ArrayList<>();
					for (int i = 0; i < data.length(); i++) {
						District district = new District();
						district.setId(data.getJSONObject(i).getInt("id"));
						district.setName(data.getJSONObject(i).getString("name"));
						province.add(district);
					}
					districtProvinceAdapter = new DistrictAdapter(mContext, province);
					AutoLineFeedLayoutManager manager = new AutoLineFeedLayoutManager(mContext, true);
					itvProvince.setLayoutManager(manager);
					itvProvince.setAdapter(districtProvinceAdapter);
					districtProvinceAdapter.setOnItemClickListener(new DistrictAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(RecyclerView parent, View view, int position, District district) {
							// A fresh list on each province pick, so earlier picks are dropped.
							// Example: province 11, then city 1101, then area 110105 gives a trace
							// of [11, 1101, 110105] passed to the listener.
							traceList = new ArrayList<>();
							// showCity only starts an asynchronous request, so appending the trace
							// entry after it still happens before any city can be picked.
							showCity(district.getId());
							traceList.add(new Trace(district.getId(), district.getName()));
							adapter = new TraceListAdapter(mContext, traceList);
							lvTrace.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(OkHttpException failuer) {
			}
		});

		// The dialog is shown right away while the province request may still be pending; the list
		// fills in when onSuccess runs.
		dialog.setContentView(addressView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数信息
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
		dialogWindow.setAttributes(lp);
		dialog.show();  //显示对话框
	}

	/**
	 * Switches from the province panel to the city panel at once, before the request returns; a
	 * failed or slow request leaves the city panel empty.
	 */
	public void showCity(int parentId) {
		llProvince.setVisibility(View.GONE);
		llCity.setVisibility(View.VISIBLE);
		iTvCity = (RecyclerView) addressView.findViewById(R.id.tvCity);
		RequestParams params = new RequestParams();
		params.put("pid","" + parentId);
		HttpRequest.district(params, new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					JSONArray data = jsonObject.getJSONArray("data");
					city = new ArrayList<>();
					for (int i = 0; i < data.length(); i++) {
						District district = new District();
						district.setId(data.getJSONObject(i).getInt("id"));
						district.setName(data.getJSONObject(i).getString("name"));
						city.add(district);
					}
					districtCityAdapter = new DistrictAdapter(mContext, city);
					AutoLineFeedLayoutManager manager = new AutoLineFeedLayoutManager(mContext, true);
					iTvCity.setLayoutManager(manager);
					iTvCity.setAdapter(districtCityAdapter);
					districtCityAdapter.setOnItemClickListener(new DistrictAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(RecyclerView parent, View view, int position, District district) {
							showArea(district.getId());
							// Appends to the list and reuses the adapter created on the province
							// pick, so this handler needs a province to have been chosen first.
							traceList.add(new Trace(district.getId(), district.getName()));
							lvTrace.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(OkHttpException failuer) {
			}
		});
	}

	public void showArea(int parentId) {
		llCity.setVisibility(View.GONE);
		llArea.setVisibility(View.VISIBLE);
		iTvArea = (RecyclerView) addressView.findViewById(R.id.tvArea);
		RequestParams params = new RequestParams();
		params.put("pid", "" + parentId);
		HttpRequest.district(params, new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					JSONArray data = jsonObject.getJSONArray("data");
					area = new ArrayList<>();
					for (int i = 0; i < data.length(); i++) {
						District district = new District();
						district.setId(data.getJSONObject(i).getInt("id"));
						district.setName(data.getJSONObject(i).getString("name"));
						area.add(district);
					}
					districtAreaAdapter = new DistrictAdapter(mContext, area);
					AutoLineFeedLayoutManager manager = new AutoLineFeedLayoutManager(mContext, true);
					iTvArea.setLayoutManager(manager);
					iTvArea.setAdapter(districtAreaAdapter);
					districtAreaAdapter.setOnItemClickListener(new DistrictAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(RecyclerView parent, View view, int position, District district) {
							// Last step of the flow: the area is appended and the list is
							// refreshed before the listener gets the same list object, then the
							// dialog closes.
							traceList.add(new Trace(district.getId(), district.getName()));
							adapter.notifyDataSetChanged();
							mListener.returnData(traceList);
							dialog.dismiss();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(OkHttpException failuer) {
			}
		});
	}

	/**
	 * Same pattern one level further: hides the area panel, loads children of parentId, and on a
	 * pick appends the street, returns the trace and dismisses.
	 */
	public void showStreet(int parentId) {
		llArea.setVisibility(View.GONE);
		llStreet.setVisibility(View.VISIBLE);
		iTvStreet = (RecyclerView) addressView.findViewById(R.id.tvStreet);
		RequestParams params = new RequestParams();
		params.put("pid", "" + parentId);
		HttpRequest.district(params, new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					JSONArray data = jsonObject.getJSONArray("data");
					street = new ArrayList<>();
					for (int i = 0; i < data.length(); i++) {
						District district = new District();
						district.setId(data.getJSONObject(i).getInt("id"));
						district.setName(data.getJSONObject(i).getString("name"));
						street.add(district);
					}
					districtStreetAdapter = new DistrictAdapter(mContext, street);
					AutoLineFeedLayoutManager manager = new AutoLineFeedLayoutManager(mContext, true);
					iTvStreet.setLayoutManager(manager);
					iTvStreet.setAdapter(districtStreetAdapter);
					districtStreetAdapter.setOnItemClickListener(new DistrictAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(RecyclerView parent, View view, int position, District district) {
							traceList.add(new Trace(district.getId(), district.getName()));
							adapter.notifyDataSetChanged();
							mListener.returnData(traceList);
							dialog.dismiss();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(OkHttpException failuer) {
			}
		});
	}

	/**
	 * Does nothing; the close icon gets its own listener in showAddressDialogOnBottom.
	 */
	@Override
	public void onClick(View v) {

	}
}
