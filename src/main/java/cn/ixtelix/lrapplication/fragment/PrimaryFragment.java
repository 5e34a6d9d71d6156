/*
 * Builds a screen of image tiles under an advertisement banner. onCreate caches a stored integer
 * in isVip, and onCreateView inflates the layout, looks up every view, then runs initView,
 * initTag, initListener and topBanner in that order. Each tile carries a string tag that is read
 * only when it is clicked. On a click, the tag is passed to openGelin when CheckApkExist reports
 * true; otherwise isWifiDownloaGL is called. topBanner asks HttpRequest.getAd for entries and
 * hands their image URLs to the banner through the shared images list, which each successful
 * response clears and refills.
 */
package cn.ixtelix.lrapplication.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.GlideImageLoader;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.CheckApkExist;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrimaryFragment extends BaseFragment {

    /**
     * Each image view from here down is one tile. None of them has its own handler: its behavior
     * comes entirely from the tag string set in initTag, which the shared listener built in
     * setOnClick reads.
     */
    private ImageView yuwenmingshi;//语文名师
    private ImageView shuxuemingshi;//数学名师
    private ImageView yingyumingshi;//英语名师
    private ImageView yuwenfudao;//语文辅导
    private ImageView shuxuefudao;//数学辅导
    private ImageView yingyufudao;//英语辅导
    private ImageView yuwentongbu;//语文同步
    private ImageView shuxuetongbu;//数学同步
    private ImageView yingyutongbu;//英语同步
    private ImageView tikutongbu;//题库同步
    private ImageView xiiaoshengchu;//小升初
    private ImageView jinfanyicidian;//近反义词典
    private ImageView xiaoxueshengquangonfnengcidian;//小学生全功能词典
    private ImageView xiandaihanyucidian;//现代汉语词典
    private ImageView zhonghuachengyucidian;//中华成语词典
    private ImageView guhanyucidian;//古汉语词典
    private ImageView yinghandacidian;//英汉大词典
    private ImageView hanyingdacidian;//汉英大词典
    private ImageView shiyongyinghancidian;//实用英汉词典
    private ImageView shiyonghanyingcidian;//实用汉英词典
    private ImageView pingyinxuexi;//拼音学习
    private ImageView hanzimiaohui;//汉字描绘
    private ImageView bihuaxuexi;//笔画学习
    private ImageView quweixuehanzi_pro;//趣味学汉字
    private ImageView shicixingshang;//诗词欣赏
    private ImageView chengyugushi;//成语故事
    private ImageView kewaiyueduPro;//课外阅读
    private ImageView zuowenzhidao;//作文指导
    private ImageView gvShuoxueOne;//奥数课堂
    private ImageView shuxuegongshi;//数学公式
    private ImageView susuanchuangguan;//速算闯关
    private ImageView jihetuxing;//几何图形
    private ImageView shuzixuexi;//数字学习
    private ImageView quweishuxue;//趣味数学
    private ImageView yingyongti;//应用题
    private ImageView quweiyingyu;//趣味英语
    private ImageView myabc;//myabc
    private ImageView fenleicihui;//分类词汇
    private ImageView yingyuxiezuo;//英语写作
    private ImageView zimuxuexi;//字母学习
    private ImageView yinbiaoxuexi;//音标学习
    private EditText iptKeyword;
    private Banner banner;
    /**
     * Application context captured in onCreate and used for the stored-value lookup; the click
     * listener reads MyApplication.context directly instead of this field.
     */
    private Context mContext;
    /**
     * Banner image URLs. The same list instance is handed to banner.setImages, and each successful
     * response empties it before refilling it in response order.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Stored integer read in onCreate with 0 passed as the fallback; initView compares it with 4
     * to choose the visibility of isVipView.
     */
    private int isVip = 0;
    private TextView isVipView;
    /**
     * Inflated layout kept so that each findViewById call in onCreateView searches inside it.
     */
    View rootView;
    /**
     * Factory that sets no arguments bundle, since every value the fragment uses comes from stored
     * preferences or the network.
     */
    public static PrimaryFragment newInstance() {
        return  new PrimaryFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = MyApplication.context;
        // isVip is read once per fragment instance here, while initView reads the cached field on
        // every view creation, so a later change to the stored value shows only after the fragment
        // is recreated.
        isVip = SharedHelper.getInt(mContext, "combo", 0);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; passing true would add it twice.
        rootView = inflater.inflate(R.layout.fragment_new_primary, container, false);
        banner =  rootView.findViewById(R.id.banner);
        yuwenmingshi = rootView.findViewById(R.id.yuwenmingshi);
        isVipView = rootView.findViewById(R.id.isVipView);
        shuxuemingshi = rootView.findViewById(R.id.shuxuemingshi);
        yingyumingshi = rootView.findViewById(R.id.yingyumingshi);
        yuwenfudao = rootView.findViewById(R.id.yuwenfudao);
        shuxuefudao = rootView.findViewById(R.id.shuxuefudao);
        yingyufudao = rootView.findViewById(R.id.yingyufudao);
        yuwentongbu = rootView.findViewById(R.id.yuwentongbu);
        shuxuetongbu = rootView.findViewById(R.id.shuxuetongbu);
        yingyutongbu = rootView.findViewById(R.id.yingyutongbu);
        tikutongbu = rootView.findViewById(R.id.tikutongbu);
        xiiaoshengchu = rootView.findViewById(R.id.xiiaoshengchu);
        jinfanyicidian = rootView.findViewById(R.id.jinfanyicidian);
        xiaoxueshengquangonfnengcidian = rootView.findViewById(R.id.xiaoxueshengquangonfnengcidian);
        xiandaihanyucidian = rootView.findViewById(R.id.xiandaihanyucidian);
        zhonghuachengyucidian = rootView.findViewById(R.id.zhonghuachengyucidian);
        guhanyucidian = rootView.findViewById(R.id.guhanyucidian);
        yinghandacidian = rootView.findViewById(R.id.yinghandacidian);
        hanyingdacidian = rootView.findViewById(R.id.hanyingdacidian);
        shiyongyinghancidian = rootView.findViewById(R.id.shiyongyinghancidian);
        shiyonghanyingcidian = rootView.findViewById(R.id.shiyonghanyingcidian);
        pingyinxuexi = rootView.findViewById(R.id.pingyinxuexi);
        hanzimiaohui = rootView.findViewById(R.id.hanzimiaohui);
        bihuaxuexi = rootView.findViewById(R.id.bihuaxuexi);
        quweixuehanzi_pro = rootView.findViewById(R.id.quweixuehanzi_pro);
        shicixingshang = rootView.findViewById(R.id.shicixingshang);
        chengyugushi = rootView.findViewById(R.id.chengyugushi);
        kewaiyueduPro = rootView.findViewById(R.id.kewaiyuedu_pro);
        zuowenzhidao = rootView.findViewById(R.id.zuowenzhidao);
        gvShuoxueOne = rootView.findViewById(R.id.gvShuoxueOne);
        shuxuegongshi = rootView.findViewById(R.id.shuxuegongshi);
        susuanchuangguan = rootView.findViewById(R.id.susuanchuangguan);
        jihetuxing = rootView.findViewById(R.id.jihetuxing);
        shuzixuexi = rootView.findViewById(R.id.shuzixuexi);
        quweishuxue = rootView.findViewById(R.id.quweishuxue);
        yingyongti = rootView.findViewById(R.id.yingyongti);
        quweiyingyu = rootView.findViewById(R.id.quweiyingyu);
        myabc = rootView.findViewById(R.id.myabc);
        fenleicihui = rootView.findViewById(R.id.fenleicihui);
        yingyuxiezuo = rootView.findViewById(R.id.yingyuxiezuo);
        zimuxuexi = rootView.findViewById(R.id.zimuxuexi);
        yinbiaoxuexi = rootView.findViewById(R.id.yinbiaoxuexi);
        // All lookups above must come first, because initView and initTag dereference these
        // fields. initTag can safely run after initView: the listeners read a tile's tag only when
        // it is clicked, not when they are installed.
        initView();
        initTag();
        initListener();
        // The request runs asynchronously, so the banner is filled only when the callback arrives,
        // after this method has already returned the view.
        topBanner();
        return rootView;
    }
    /**
     * Gives each tile the string that identifies its content. setOnClick converts the tag with
     * String.valueOf and passes it to openGelin, so editing a tag here changes what that tile
     * opens.
     */
    private void initTag() {
        yuwenmingshi.setTag("\u5c0f\u5b66_\u540d\u5e08\u8bed\u6587");//语文名师
        shuxuemingshi.setTag("\u5c0f\u5b66_\u540d\u5e08\u6570\u5b66");//数学名师
        yingyumingshi.setTag("\u5c0f\u5b66_\u540d\u5e08\u82f1\u8bed");//英语名师
        yuwenfudao.setTag("\u5c0f\u5b66_\u6559\u8f85\u8bed\u6587");//语文辅导
        shuxuefudao.setTag("\u5c0f\u5b66_\u6559\u8f85\u6570\u5b66");//数学辅导
        yingyufudao.setTag("\u5c0f\u5b66_\u6559\u8f85\u82f1\u8bed");//英语辅导
        yuwentongbu.setTag("\u5c0f\u5b66_\u70b9\u8bfb\u8bed\u6587");//语文同步
        shuxuetongbu.setTag("\u5c0f\u5b66_\u70b9\u8bfb\u6570\u5b66");//数学同步
        yingyutongbu.setTag("\u5c0f\u5b66_\u70b9\u8bfb\u82f1\u8bed");//英语同步
        tikutongbu.setTag("\u5c0f\u5b66_\u540c\u6b65\u9898\u5e93");//题库同步
        xiiaoshengchu.setTag("\u5c0f\u5b66_\u5c0f\u5347\u521d\u5fc5\u8003\u70b9");//小升初
        jinfanyicidian.setTag("\u5c0f\u5b66_\u540c\u8fd1\u53cd\u4e49\u8bcd\u5178");//近反义词典
        xiaoxueshengquangonfnengcidian.setTag("\u5c0f\u5b66_\u5c0f\u5b66\u751f\u5168\u529f\u80fd\u8bcd\u5178");//小学生全功能词典
        xiandaihanyucidian.setTag("\u5c0f\u5b66_\u73b0\u4ee3\u6c49\u8bed\u8bcd\u5178");//现代汉语词典
        zhonghuachengyucidian.setTag("\u5c0f\u5b66_\u4e2d\u534e\u6210\u8bed\u8bcd\u5178");//中华成语词典
        guhanyucidian.setTag("\u5c0f\u5b66_\u53e4\u6c49\u8bed\u8bcd\u5178");//古汉语词典
        yinghandacidian.setTag("\u5c0f\u5b66_\u82f1\u6c49\u5927\u8bcd\u5178");//英汉大词典
        hanyingdacidian.setTag("\u5c0f\u5b66_\u6c49\u82f1\u5927\u8bcd\u5178");//汉英大词典
        shiyongyinghancidian.setTag("\u5c0f\u5b66_\u5b9e\u7528\u82f1\u6c49\u8bcd\u5178");//实用英汉词典
        shiyonghanyingcidian.setTag("\u5c0f\u5b66_\u5b9e\u7528\u6c49\u82f1\u8bcd\u5178");//实用汉英词典
        pingyinxuexi.setTag("\u5c0f\u5b66_\u62fc\u97f3\u5b66\u4e60");//拼音学习
        hanzimiaohui.setTag("\u5c0f\u5b66_\u6c49\u5b57\u63cf\u7ed8");//汉字描绘
        bihuaxuexi.setTag("\u5c0f\u5b66_\u7b14\u753b\u5b66\u4e60");//笔画学习
        quweixuehanzi_pro.setTag("\u5c0f\u5b66_\u8da3\u5473\u5b66\u6c49\u5b57");//趣味学汉字
        shicixingshang.setTag("\u5c0f\u5b66_\u8bd7\u8bcd\u6b23\u8d4f");//诗词欣赏
        chengyugushi.setTag("\u5c0f\u5b66_\u6210\u8bed\u6545\u4e8b");//成语故事
        kewaiyueduPro.setTag("\u5c0f\u5b66_\u8bfe\u5916\u9605\u8bfb");//课外阅读
        zuowenzhidao.setTag("\u5c0f\u5b66_\u4f5c\u6587\u6307\u5bfc");//作文指导
        gvShuoxueOne.setTag("\u5c0f\u5b66_\u5965\u6570\u8bfe\u5802");//奥数
        shuxuegongshi.setTag("\u5c0f\u5b66_\u6570\u5b66\u516c\u5f0f");//数学公式
        susuanchuangguan.setTag("\u5c0f\u5b66_\u901f\u7b97\u8fc7\u5173");//速算闯关
        jihetuxing.setTag("\u5c0f\u5b66_\u51e0\u4f55\u56fe\u5f62");//几何图形
        shuzixuexi.setTag("\u5c0f\u5b66_\u6570\u5b57\u5b66\u4e60");//数字学习
        quweishuxue.setTag("\u5c0f\u5b66_\u8da3\u5473\u6570\u5b66");//趣味数学
        yingyongti.setTag("\u5c0f\u5b66_\u9636\u68af\u5e94\u7528\u9898");//应用题(阶梯式)
        quweiyingyu.setTag("\u5c0f\u5b66_\u8da3\u5473\u82f1\u8bed");//趣味英语
        myabc.setTag("\u5c0f\u5b66_myabc");//myabc
        fenleicihui.setTag("\u5c0f\u5b66_\u5206\u7c7b\u8bcd\u6c47");//分类词汇
        yingyuxiezuo.setTag("\u5c0f\u5b66_\u82f1\u8bed\u5199\u4f5c");//英语写作
        zimuxuexi.setTag("\u5c0f\u5b66_\u5b57\u6bcd\u5b66\u4e60");//字母学习
        yinbiaoxuexi.setTag("\u5c0f\u5b66_\u97f3\u6807\u5b66\u4e60");//音标学习
    }

    /**
     * Installs the shared click handler on every tile and sets the visibility of the status label
     * from the cached isVip value.
     */
    private void initView() {
        setOnClick(yuwenmingshi);
        setOnClick(shuxuemingshi);
        setOnClick(yingyumingshi);
        setOnClick(yuwentongbu);
        setOnClick(shuxuetongbu);
        setOnClick(yingyutongbu);
        setOnClick(tikutongbu);
        setOnClick(xiiaoshengchu);
        setOnClick(jinfanyicidian);
        setOnClick(xiaoxueshengquangonfnengcidian);
        setOnClick(xiandaihanyucidian);
        setOnClick(zhonghuachengyucidian);
        setOnClick(guhanyucidian);
        setOnClick(yinghandacidian);
        setOnClick(hanyingdacidian);
        setOnClick(shiyongyinghancidian);
        setOnClick(shiyonghanyingcidian);
        setOnClick(pingyinxuexi);
        setOnClick(hanzimiaohui);
        setOnClick(bihuaxuexi);
        setOnClick(quweixuehanzi_pro);
        setOnClick(shicixingshang);
        setOnClick(kewaiyueduPro);
        setOnClick(zuowenzhidao);
        setOnClick(shuxuegongshi);
        setOnClick(susuanchuangguan);
        setOnClick(jihetuxing);
        setOnClick(shuzixuexi);
        setOnClick(quweishuxue);
        setOnClick(yingyongti);
        setOnClick(quweiyingyu);
        setOnClick(myabc);
        setOnClick(fenleicihui);
        setOnClick(yingyuxiezuo);
        setOnClick(zimuxuexi);
        setOnClick(yinbiaoxuexi);
        setOnClick(yuwenfudao);
        setOnClick(shuxuefudao);
        setOnClick(yingyufudao);
        setOnClick(chengyugushi);
        setOnClick(gvShuoxueOne);
        // Only the value 4 hides the label. The default 0, and any other value, leave it visible.
        if(isVip == 4){
            isVipView.setVisibility(View.GONE);
        }else {
            isVipView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * imageView is final so the anonymous listener can capture it and read that tile's tag each
     * time it is tapped.
     */
    public void setOnClick(final ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs on every click rather than once at setup, so each tap picks one
                // of the two branches from the check's result at that moment.
                if(CheckApkExist.checkAppExist(MyApplication.context)){
                    // If a tile had no tag, String.valueOf would pass the text "null" here rather
                    // than a null reference.
                    openGelin(String.valueOf(imageView.getTag()));
                }else {
                    isWifiDownloaGL();
                }
            }
        });
    }


    /**
     * Runs on every onCreateView, so each view creation sends another request and refills images.
     */
    public void topBanner() {
        // The banner request carries a single "pid" parameter; the response callback below is the
        // only place its result is used.
        RequestParams params = new RequestParams();
        params.put("pid", "8");
        HttpRequest.getAd(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // The body is expected to be a JSON object whose "data" array holds objects
                    // with a "remark" string, used as an image URL. For example, a data array of
                    // two entries leaves images holding two URLs in array order.
                    JSONObject mObject = new JSONObject(responseObj.toString());
                    JSONArray mArray = mObject.getJSONArray("data");
                    // Clearing before the loop keeps a repeated response from appending a second
                    // copy of the same URLs.
                    images.clear();
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject mObject2 = mArray.getJSONObject(i);
                        String url = mObject2.getString("remark");
                        images.add(url);
                    }
                    // The loader and the image list are set again on each success, before start,
                    // so the banner always displays the list just built.
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(images);
                    // An empty "data" array still reaches this point, so the banner starts with no
                    // images.
                    banner.start();
                } catch (Exception ignored) {
                }

            }

            // A failed request leaves images and the banner as they were before the call.
            @Override
            public void onFailure(OkHttpException failuer) {
            }

        });
    }
    /**
     * Has an empty body, so calling it from onCreateView has no effect; all click handling is set
     * up through setOnClick.
     */
    private void initListener() {
    }
}
