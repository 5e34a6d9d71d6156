package cn.ixtelix.lrapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.LearningSituationActivity;
import cn.ixtelix.lrapplication.activity.MessageHomeworkActivity;
import cn.ixtelix.lrapplication.activity.PictrueWebActivity;
import cn.ixtelix.lrapplication.activity.PreviewActivity;
import cn.ixtelix.lrapplication.activity.StudyBeanActivity;
import cn.ixtelix.lrapplication.activity.WisdomListActivity;
import cn.ixtelix.lrapplication.activity.WrongTopicBookActivity;
import cn.ixtelix.lrapplication.adapter.StudyCourseAdapter;
import cn.ixtelix.lrapplication.bean.BindStudentModel;
import cn.ixtelix.lrapplication.bean.MessageNumberModel;
import cn.ixtelix.lrapplication.bean.StudentInfoModel;
import cn.ixtelix.lrapplication.bean.StudyCourse;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkFragment extends BaseFragment{

    View rootView;
    private LinearLayout mLlZhihuizuoye,mLlXiaoxizuoye,mLlCuotiben,mLlDictionary,mLlKewaiyuedu,mLlXueqingzhenduan,mLlKetanghuigu;
    private ImageView mIvStudy;
    private TextView mTxWeek, mTxOld,mClassname;
    private SmartRefreshLayout mRefreshLayout;
    private ListView mLvList;
    private Button mStudyBean;
    private LinearLayout mPreview;
    private TextView mCountZhihuizuoye,mCountXiaoxizuoye,mCountKeqianyuxi;
    private int flag = 0; // 0=>本周 1=>往期，默认是本周
    private int page = 1;
    private List<StudyCourse> dataList = new ArrayList<>();
    String strStudentNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = MyApplication.context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homework, container,false);
        initView();
        getStudentList();
        getList();
        initListerner();
        smartRefreshView();
        return rootView;
    }

    private void getMessageNumber() {
        RequestParams params = new RequestParams();
        strStudentNumber = SharedHelper.getString(mContext, "student_number", ""); // 从sharedPreference中获取学号
        params.put("student_number",strStudentNumber);
        HttpRequest.getMessageNum(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                if (responseObj != null) {
                    MessageNumberModel messageNumberModel = new Gson().fromJson(responseObj.toString(),MessageNumberModel.class);
                    if (messageNumberModel.getCode() == 1) {
                        if (messageNumberModel.getData().getZuoye_message() == 0) {
                            mCountZhihuizuoye.setVisibility(View.GONE);
                        } else {
                            mCountZhihuizuoye.setVisibility(View.VISIBLE);
                            mCountZhihuizuoye.setText(String.valueOf(messageNumberModel.getData().getZuoye_message()));
                        }

                        if (messageNumberModel.getData().getDaoxue_message() == 0) {
                            mCountKeqianyuxi.setVisibility(View.GONE);
                        } else {
                            mCountKeqianyuxi.setVisibility(View.VISIBLE);
                            mCountKeqianyuxi.setText(String.valueOf(messageNumberModel.getData().getDaoxue_message()));
                        }

                        if (messageNumberModel.getData().getXiaoxizuoye_message() == 0) {
                            mCountXiaoxizuoye.setVisibility(View.GONE);
                        } else {
                            mCountXiaoxizuoye.setVisibility(View.VISIBLE);
                            mCountXiaoxizuoye.setText(String.valueOf(messageNumberModel.getData().getXiaoxizuoye_message()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }

    private void getList() {
        if (flag == 0) {
            mTxWeek.setBackgroundResource(R.drawable.border_bottom_00a0e9);
            mTxOld.setBackgroundResource(R.drawable.border_bottom_fff);
        } else {
            mTxWeek.setBackgroundResource(R.drawable.border_bottom_fff);
            mTxOld.setBackgroundResource(R.drawable.border_bottom_00a0e9);
        }
        RequestParams req = new RequestParams();
        req.put("flag", flag + "");
        req.put("token", SharedHelper.getString(mContext, "token", ""));
        req.put("page", page + "");
        HttpRequest.getCourse(req, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject obj = new JSONObject(responseObj.toString());
                    JSONArray arr = obj.getJSONArray("data");
                    if (page >= 1 && arr.length() <= 0) {
                        if (page == 1) {
                            dataList = new ArrayList<>();
                            StudyCourseAdapter mCourseAdapter = new StudyCourseAdapter(mContext,dataList, R.layout.item_study_course);
                            mLvList.setAdapter(mCourseAdapter);
                        } else {
                            ToastUtils.showSafeToast(mContext, "已经没有更多课程了");
                        }
                    } else if (page >= 1 && arr.length() > 0) {
                        if (page == 1) {
                            dataList = new ArrayList<>();
                        }
                        for (int i = 0; i < arr.length(); i++) {
                            StudyCourse course = new StudyCourse();
                            course.setId(arr.getJSONObject(i).getInt("id"));
                            course.setThumb(arr.getJSONObject(i).getString("thumb"));
                            course.setName(arr.getJSONObject(i).getString("name"));
                            course.setTag(arr.getJSONObject(i).getString("tag"));
                            course.setTime(arr.getJSONObject(i).getString("time"));
                            course.setProgress(arr.getJSONObject(i).getString("progress"));
                            course.setNumber(arr.getJSONObject(i).getString("number"));
                            course.setCreateTime(arr.getJSONObject(i).getString("createtime"));
                            dataList.add(course);
                        }
                        StudyCourseAdapter mCourseAdapter = new StudyCourseAdapter(mContext,dataList, R.layout.item_study_course);
                        mLvList.setAdapter(mCourseAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext, failuer.getMessage());
            }
        });
    }

    private void smartRefreshView() {
        RefreshLayout refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                flag = 0;
                getList();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page += 1;
                getList();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initListerner() {
        mTxOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickOld();
            }
        });
        mTxWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickWeek();
            }
        });
        mLlZhihuizuoye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strStudentNumber = SharedHelper.getString(mContext, "student_number", ""); // 从sharedPreference中获取学号
                if (!"".equals(strStudentNumber)) { // 表示已经绑定了学号

                    RequestParams params = new RequestParams();
                    params.put("token",SharedHelper.getString(mContext, "token", ""));
                    params.put("student_number",strStudentNumber);
                    HttpRequest.getLoginStudentInfo(params, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            StudentInfoModel studentInfoModel = new Gson().fromJson(responseObj.toString(),StudentInfoModel.class);
                            if (studentInfoModel.getCode() == 1) {
                                Intent intent = new Intent(mContext,WisdomListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } else {
                                ToastUtils.show(mContext, studentInfoModel.getMsg(), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(OkHttpException failuer) {
                            ToastUtils.show(mContext, failuer.getEmsg(), Toast.LENGTH_SHORT);
                        }
                    });

                } else {
                    ToastUtils.show(mContext, "请先绑定学生学号~", Toast.LENGTH_SHORT);
                }
            }
        });
        mLlXiaoxizuoye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strStudentNumber = SharedHelper.getString(mContext, "student_number", ""); // 从sharedPreference中获取学号
                if (!"".equals(strStudentNumber)) { // 表示已经绑定了学号

                    RequestParams params = new RequestParams();
                    params.put("token",SharedHelper.getString(mContext, "token", ""));
                    params.put("student_number",strStudentNumber);
                    HttpRequest.getLoginStudentInfo(params, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            StudentInfoModel studentInfoModel = new Gson().fromJson(responseObj.toString(),StudentInfoModel.class);
                            if (studentInfoModel.getCode() == 1) {
                                Intent intent = new Intent(mContext, MessageHomeworkActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } else {
                                ToastUtils.show(mContext, studentInfoModel.getMsg(), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(OkHttpException failuer) {

                        }
                    });

                } else {
                    ToastUtils.show(mContext, "请先绑定学生学号~", Toast.LENGTH_SHORT);
                }
            }
        });
        mLlCuotiben.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strStudentNumber = SharedHelper.getString(mContext, "student_number", ""); // 从sharedPreference中获取学号
                if (strStudentNumber == null || strStudentNumber.length() == 0) {
                    ToastUtils.show(mContext, "请先绑定学生学号~", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent(mContext,WrongTopicBookActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        //词典
        mLlDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGelin("中学_词典");
            }
        });
        //课外阅读
        mLlKewaiyuedu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGelin("中学_课外阅读");
            }
        });
        mLlXueqingzhenduan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strStudentNumber = SharedHelper.getString(mContext, "student_number", ""); // 从sharedPreference中获取学号
                if (strStudentNumber == null || strStudentNumber.length() == 0) {
                    ToastUtils.show(mContext, "请先绑定学生学号~", Toast.LENGTH_SHORT);
                } else {
                    Intent intent2 = new Intent(mContext,LearningSituationActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent2);
                }
            }
        });
        mLlKetanghuigu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(mContext, "功能加紧建设中,敬请期待~", Toast.LENGTH_SHORT);
            }
        });

        rootView.findViewById(R.id.txOld).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                page = 1;
                getList();
            }
        });
        rootView.findViewById(R.id.txWeek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 0;
                page = 1;
                getList();
            }
        });

        mIvStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PictrueWebActivity.class);
                intent.putExtra("url",Constant.DOMAIN + "home/index/openclass");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        mStudyBean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,StudyBeanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        mPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strStudentNumber = SharedHelper.getString(mContext, "student_number", ""); // 从sharedPreference中获取学号
                if (strStudentNumber == null || strStudentNumber.length() == 0) {
                    ToastUtils.show(mContext, "请先绑定学生学号~", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent(mContext,PreviewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public void onClickOld() {
        flag = 1;
        page = 1;
        getList();
    }

    public void onClickWeek() {
        flag = 0;
        page = 1;
        getList();
    }

    @Override
    public void onResume() {
        super.onResume();
        getMessageNumber();
        getStudentList();
    }

    private void getStudentList() {
        RequestParams req = new RequestParams();
        req.put("token", SharedHelper.getString(mContext, "token", ""));
        req.put("user_id", String.valueOf(SharedHelper.getInt(mContext, "id", 0)));
        HttpRequest.getRelativeStudentList(req, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject objs = new JSONObject(responseObj.toString());
                    int code = objs.getInt("code"); // 获取状态码
                    if (code == 1) {
                        JSONArray arr = objs.getJSONArray("data");
                        int isAssociated = 0;
                        for (int i=0; i < arr.length(); i++) {
                            isAssociated = arr.getJSONObject(i).getInt("is_associated");
                            if (isAssociated == 1) {
                                BindStudentModel model = new BindStudentModel();
                                model.setId(arr.getJSONObject(i).getInt("id"));
                                model.setName(arr.getJSONObject(i).getString("name"));
                                model.setStudent_number(arr.getJSONObject(i).getString("student_number"));
                                model.setGrade_id(arr.getJSONObject(i).getInt("grade_id"));
                                model.setClass_name(arr.getJSONObject(i).getString("class_name"));
                                model.setClass_code(arr.getJSONObject(i).getString("class_code"));
                                model.setIs_associated(isAssociated);
                                model.setGrade_name(arr.getJSONObject(i).getString("grade_name"));
                                model.setSchool_name(arr.getJSONObject(i).getString("school_name"));
                                model.setGender(arr.getJSONObject(i).getInt("gender"));
                                model.setHead_url(arr.getJSONObject(i).getString("head_url"));
                                model.setBirthday_time(arr.getJSONObject(i).getString("birthday_time"));
                                SharedHelper.putString(mContext, "student_number", model.getStudent_number());
                                SharedHelper.putBoolean(mContext, "is_relative_student", true);
                                mClassname.setText(model.getGrade_name());
                                break;
                            }
                        }
                        if (isAssociated == 0) {
                            mClassname.setText("");
                            SharedHelper.putString(mContext, "student_number", "");
                            SharedHelper.putBoolean(mContext, "is_relative_student", false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                SharedHelper.putString(mContext, "student_number", "");
                SharedHelper.putBoolean(mContext, "is_relative_student", false);
            }
        });
    }


    private void initView() {
        mLlZhihuizuoye = rootView.findViewById(R.id.ll_zhihuizuoye);
        mLlXiaoxizuoye = rootView.findViewById(R.id.ll_xiaoxizuoye);
        mLlCuotiben = rootView.findViewById(R.id.ll_cuotiben);
        mLlDictionary = rootView.findViewById(R.id.ll_dictionary);
        mLlKewaiyuedu = rootView.findViewById(R.id.ll_kewaiyuedu);
        mLlXueqingzhenduan = rootView.findViewById(R.id.ll_xueqingzhenduan);
        mLlKetanghuigu = rootView.findViewById(R.id.ll_ketanghuigu);
        mIvStudy = rootView.findViewById(R.id.ivStudy);
        mTxWeek = rootView.findViewById(R.id.txWeek);
        mTxOld = rootView.findViewById(R.id.txOld);
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mLvList = rootView.findViewById(R.id.lvList);
        mStudyBean = rootView.findViewById(R.id.studyBean);
        mClassname = rootView.findViewById(R.id.classname);
        mPreview = rootView.findViewById(R.id.preview);

        mCountZhihuizuoye = rootView.findViewById(R.id.count_zhihuizuoye);
        mCountXiaoxizuoye = rootView.findViewById(R.id.count_xiaoxizuoye);
        mCountKeqianyuxi = rootView.findViewById(R.id.count_keqianyuxi);
    }

}
