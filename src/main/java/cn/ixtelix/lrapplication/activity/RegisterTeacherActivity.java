/*
 * Shows a form for registering as a teacher, built from chained spinners, fixed lists and two text
 * fields. Province, city, zone, school and course lists come from the server through HttpRequest.
 * Each level's selection requests the next level, down to schools. Stage and class lists are built
 * locally, and each stage selection rebuilds the grade list. doSubmit saves every spinner position
 * and both texts through SharedHelper, and each list restores its saved position when it is next
 * filled. It then posts the chosen ids with name and mobile, and closes the screen when the server
 * answers with code 1.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTeacherActivity extends BaseActivity {

    /**
     * Pairs a server or local id with the label shown in a spinner. toString returns only the
     * name, which is what ArrayAdapter displays for each row. The id is what the list requests and
     * doSubmit send.
     */
    public class SItem {
        int id;
        String name;

        public SItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }

        public void setId(int id) { this.id = id; }

        public int getId() { return this.id; }

        public void setName(String name) { this.name = name; }

        public String getName() { return this.name; }
    }

    /**
     * Backing lists for the eight spinners, in form order. Each spinner's adapter is built from
     * its list, and the chosen item is read back from the list by position, so list order must
     * match adapter order.
     */
    private ArrayList<SItem> listProvince;
    private ArrayList<SItem> listCity;
    private ArrayList<SItem> listZone;
    private ArrayList<SItem> listSchoolName;
    private ArrayList<SItem> listStage;
    private ArrayList<SItem> listGrade;
    private ArrayList<SItem> listClassIndex;
    private ArrayList<SItem> listCourse;

    /**
     * Last positions reported by each spinner's listener. They start at 0 before any selection
     * arrives. The zone listener and doSubmit index the lists with them, so each must be below its
     * list's size when it is used.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int zoneIndex = 0;
    private int schoolIndex = 0;
    private int stageIndex = 0;
    private int gradeIndex = 0;
    private int classIndex = 0;
    private int courseIndex = 0;

    private Spinner spProvince;
    private Spinner spCity;
    private Spinner spZone;
    private Spinner spSchool;
    private Spinner spStage;
    private Spinner spGrade;
    private Spinner spClassIndex;
    private Spinner spCourse;

    private EditText etRealname;
    private EditText etMobile;
    private Button btnSubmit;

    /**
     * Order matters here. initData creates the lists before setupUI builds the stage and class
     * adapters from them. The province and course requests start only after the spinners and
     * listeners exist, because their callbacks set adapters and start the chain. The saved name
     * and mobile are restored last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerteacher);

        initData();
        setupUI();
        getprovincelist();
        getCourseList();
        etRealname.setText(SharedHelper.getString(this, "etRealname", ""));
        etMobile.setText(SharedHelper.getString(this, "etMobile", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the screen; the View parameter matches the signature Android uses for click handlers
     * named in a layout.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Only the stage and class lists get fixed contents here. Location, school and course lists
     * stay empty until their requests answer, and grade stays empty until a stage is selected.
     * Stage ids 0, 1 and 2 are the values onStageChanged branches on.
     */
    private void initData() {
        listStage = new ArrayList<SItem>();
        listProvince = new ArrayList<SItem>();
        listCity = new ArrayList<SItem>();
        listZone = new ArrayList<SItem>();
        listSchoolName = new ArrayList<SItem>();
        listStage = new ArrayList<SItem>();
        listGrade = new ArrayList<SItem>();
        listClassIndex = new ArrayList<SItem>();
        listCourse = new ArrayList<SItem>();

        SItem c0 = new SItem(0, "学前");
        listStage.add(c0);
        SItem c1 = new SItem(1, "小学");
        listStage.add(c1);
        SItem c2 = new SItem(2, "中学");
        listStage.add(c2);

        // Twenty class entries with ids 0 to 19 and labels counting from one. For example, i = 0
        // gives id 0 and label (1)班, and i = 19 gives id 19 and label (20)班.
        for (int i = 0; i < 20; i++) {
            SItem c = new SItem(i, "(" + String.valueOf(i+1) + ")班");
            listClassIndex.add(c);
        }
    }

    /**
     * Binds views and listeners. Province, city, zone, school and course spinners get listeners
     * here but adapters only when their data arrives, while stage and class get adapters at once.
     * The saved stage and class positions are reapplied right after those adapters are set.
     */
    private void setupUI() {
        spProvince = (Spinner) findViewById(R.id.sp_province);
        spCity = (Spinner) findViewById(R.id.sp_city);
        spZone = (Spinner) findViewById(R.id.sp_zone);
        spSchool = (Spinner) findViewById(R.id.sp_school);
        spStage = (Spinner) findViewById(R.id.sp_stage);
        spGrade = (Spinner) findViewById(R.id.sp_grade);
        spClassIndex = (Spinner) findViewById(R.id.sp_classindex);
        spCourse = (Spinner) findViewById(R.id.sp_course);
        etRealname = (EditText) findViewById(R.id.etRealname);
        etMobile = (EditText) findViewById(R.id.etMobile);

        // Province -> city -> zone -> school: each selection loads the next level
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is kept so the zone listener can look this province up again when
                // it requests schools.
                provinceIndex = position;
                SItem province = listProvince.get(position);
                getCityList(province.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityIndex = position;
                SItem city = listCity.get(position);
                getZoneList(city.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The school request needs all three ids, so province and city are read at the
                // positions stored by the earlier listeners. Those positions must still point into
                // the current lists.
                zoneIndex = position;
                SItem zone = listZone.get(position);
                SItem province = listProvince.get(provinceIndex);
                SItem city = listCity.get(cityIndex);
                getSchoolList(province.getId(), city.getId(), zone.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is recorded; school is the last level of the chain and
                // requests nothing further.
                schoolIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter stageAdapter = new ArrayAdapter(RegisterTeacherActivity.this, R.layout.item_spinner_text, listStage);
        spStage.setAdapter(stageAdapter);
        spStage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing stage rebuilds the grade list and its adapter, and this is the only way
                // spGrade receives items.
                stageIndex = position;
                SItem stage = listStage.get(position);
                onStageChanged(stage.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the stage saved by doSubmit. The resulting selection reaches the listener above
        // and so fills the grade spinner.
        int current_spStageIndex = SharedHelper.getInt(this, "spStage", 0);
        spStage.setSelection(current_spStageIndex);

        spGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gradeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter classIndexAdapter = new ArrayAdapter(RegisterTeacherActivity.this, R.layout.item_spinner_text, listClassIndex);
        spClassIndex.setAdapter(classIndexAdapter);
        spClassIndex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                classIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the class position saved by doSubmit against the fixed twenty-entry list from
        // initData.
        int current_spClassIndex = SharedHelper.getInt(this, "spClassIndex", 0);
        spClassIndex.setSelection(current_spClassIndex);

        spCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                courseIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        etRealname = (EditText) findViewById(R.id.etRealname);
        etMobile  = (EditText) findViewById(R.id.etMobile);
        btnSubmit = (Button) findViewById(R.id.idBtnSubmit);
        // Every validation and the request itself happen in doSubmit.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmit();

            }
        });
    }

    /**
     * Puts the class spinner back on its first entry; gradeId is not read.
     */
    private void onGradeChanged(int gradeId) {
        spClassIndex.setSelection(0);
    }

    /**
     * Clears and refills listGrade with the grades of the chosen stage, then installs a new
     * adapter. Stage 0 gives three entries and stage 1 gives six. Stage 2 also gives six, with ids
     * 0 to 5 running through both of its groups. Any other id leaves the list empty.
     */
    private void onStageChanged(int stageId) {
        listGrade.clear();

        if (stageId == 0) {
            SItem c0 = new SItem(0, "小班");
            listGrade.add(c0);
            SItem c1 = new SItem(1, "中班");
            listGrade.add(c1);
            SItem c2 = new SItem(2, "大班");
            listGrade.add(c2);
        } else if (stageId == 1) {
            SItem s0 = new SItem(0, "一年级");
            listGrade.add(s0);
            SItem s1 = new SItem(1, "二年级");
            listGrade.add(s1);
            SItem s2 = new SItem(2, "三年级");
            listGrade.add(s2);
            SItem s3 = new SItem(3, "四年级");
            listGrade.add(s3);
            SItem s4 = new SItem(4, "五年级");
            listGrade.add(s4);
            SItem s5 = new SItem(5, "六年级");
            listGrade.add(s5);
        } else if (stageId == 2) {
            SItem z0 = new SItem(0, "初一");
            listGrade.add(z0);
            SItem z1 = new SItem(1, "初二");
            listGrade.add(z1);
            SItem z2 = new SItem(2, "初三");
            listGrade.add(z2);

            // Ids continue from 3 so the six grades of this stage keep distinct ids.
            SItem g0 = new SItem(3, "高一");
            listGrade.add(g0);
            SItem g1 = new SItem(4, "高二");
            listGrade.add(g1);
            SItem g2 = new SItem(5, "高三");
            listGrade.add(g2);
        }

        ArrayAdapter gradeAdapter = new ArrayAdapter(this, R.layout.item_spinner_text, listGrade);
        spGrade.setAdapter(gradeAdapter);

        // The same saved grade position is reapplied whichever stage is chosen. For example, a
        // saved 4 selects the fifth grade of stage 1 or of stage 2, and the last one of stage 0.
        int current_spGradeIndex = SharedHelper.getInt(this, "spGrade", 0);
        spGrade.setSelection(Math.min(current_spGradeIndex, listGrade.size() - 1));
    }

    /**
     * Requests the course list with no parameters. Only a JSON object whose code is 1 has its data
     * array passed on, and any other code leaves the course list unchanged without a message.
     * Unparsable JSON shows a generic error toast, and a failed request does nothing.
     */
    private void getCourseList() {
        RequestParams params = new RequestParams();
        HttpRequest.courselist(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try{
                    JSONObject jsonObject=new JSONObject(responseObj.toString());
                    int status = jsonObject.getInt("code");
                    if (status == 1){
                        JSONArray responseArray = jsonObject.getJSONArray("data");
                        onGetCourseList(responseArray);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    Toast.makeText(RegisterTeacherActivity.this, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
            }
        });
    }

    /**
     * Each element must hold an integer id and a string name. A missing field throws, which ends
     * the loop before a new adapter is set. After a full load the saved course position is
     * reapplied.
     */
    private void onGetCourseList(JSONArray jas) {
        try {
            listCourse.clear();
            for(int i=0; i < jas.length(); i++) {
                int id = jas.getJSONObject(i).getInt("id");
                String fullname = jas.getJSONObject(i).getString("name");
                SItem item = new SItem(id, fullname);
                listCourse.add(item);
            }

            ArrayAdapter adapter = new ArrayAdapter(RegisterTeacherActivity.this, R.layout.item_spinner_text, listCourse);
            spCourse.setAdapter(adapter);

            int current_spCourseIndex = SharedHelper.getInt(this, "spCourse", 0);
            spCourse.setSelection(current_spCourseIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request and response handling as the course list. Here the data goes to
     * onGetProvinceList, which starts the location chain.
     */
    private void getprovincelist() {
        RequestParams params = new RequestParams();
        HttpRequest.provincelist(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try{
                    JSONObject jsonObject=new JSONObject(responseObj.toString());
                    int status = jsonObject.getInt("code");
                    if (status == 1){
                        JSONArray responseArray = jsonObject.getJSONArray("data");
                        onGetProvinceList(responseArray);
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                    Toast.makeText(RegisterTeacherActivity.this, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
            }
        });
    }

    private void onGetProvinceList(JSONArray jas) {
        try {
            listProvince.clear();
            for(int i=0; i < jas.length(); i++) {
                int id = jas.getJSONObject(i).getInt("id");
                String fullname = jas.getJSONObject(i).getString("name");
                SItem item = new SItem(id, fullname);
                listProvince.add(item);
            }
            ArrayAdapter adapter = new ArrayAdapter(RegisterTeacherActivity.this, R.layout.item_spinner_text, listProvince);
            spProvince.setAdapter(adapter);

            int current_spProvinceIndex = SharedHelper.getInt(this, "spProvince", 0);
            // Setting the selection reports a province to its listener, which requests that
            // province's cities. This is how the whole chain loads when the screen opens.
            spProvince.setSelection(current_spProvinceIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the cities of one province, sending its id as pid.
     */
    private void getCityList(int province_id) {
        RequestParams params = new RequestParams();
        params.put("pid", String.valueOf(province_id));

        HttpRequest.citylist(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try{
                    JSONObject jsonObject=new JSONObject(responseObj.toString());
                    int status = jsonObject.getInt("code");
                    if (status == 1){
                        JSONArray responseArray = jsonObject.getJSONArray("data");
                        onGetCityList(responseArray);
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                    Toast.makeText(RegisterTeacherActivity.this, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
            }
        });
    }

    private void onGetCityList(JSONArray jas) {
        try {
            listCity.clear();
            for(int i=0; i < jas.length(); i++) {
                int id = jas.getJSONObject(i).getInt("id");
                String fullname = jas.getJSONObject(i).getString("name");
                SItem item = new SItem(id, fullname);
                listCity.add(item);
            }
            ArrayAdapter adapter = new ArrayAdapter(RegisterTeacherActivity.this, R.layout.item_spinner_text, listCity);
            spCity.setAdapter(adapter);

            int current_spCityIndex = SharedHelper.getInt(this, "spCity", 0);
            // A saved position can exceed a newly loaded list, so it is capped at the last index.
            // For example, a saved 7 with five cities selects position 4.
            spCity.setSelection(Math.min(current_spCityIndex, listCity.size() - 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The zone request reuses the pid key, this time carrying the city id.
     */
    private void getZoneList(int city_id) {
        RequestParams params = new RequestParams();
        params.put("pid", String.valueOf(city_id));

        HttpRequest.zonelist(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try{
                    JSONObject jsonObject=new JSONObject(responseObj.toString());
                    int status = jsonObject.getInt("code");
                    if (status == 1){
                        JSONArray responseArray = jsonObject.getJSONArray("data");
                        onGetZoneList(responseArray);
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                    Toast.makeText(RegisterTeacherActivity.this, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
            }
        });
    }

    private void onGetZoneList(JSONArray jas) {
        try {
            listZone.clear();
            for(int i=0; i < jas.length(); i++) {
                int id = jas.getJSONObject(i).getInt("id");
                String fullname = jas.getJSONObject(i).getString("name");
                SItem item = new SItem(id, fullname);
                listZone.add(item);
            }
            ArrayAdapter adapter = new ArrayAdapter(RegisterTeacherActivity.this, R.layout.item_spinner_text, listZone);
            spZone.setAdapter(adapter);

            int current_spZoneIndex = SharedHelper.getInt(this, "spZone", 0);
            // Capped like the city position. The selection then feeds the zone listener, which
            // requests schools.
            spZone.setSelection(Math.min(current_spZoneIndex, listZone.size() - 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The zone id is sent here as county_id, while doSubmit sends the same id as zone_id.
     */
    private void getSchoolList(int province_id, int city_id, int zone_id) {
        RequestParams params = new RequestParams();
        params.put("province_id", String.valueOf(province_id));
        params.put("city_id", String.valueOf(city_id));
        params.put("county_id", String.valueOf(zone_id));


        HttpRequest.schoollist(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try{
                    JSONObject jsonObject=new JSONObject(responseObj.toString());
                    int status = jsonObject.getInt("code");
                    if (status == 1){
                        JSONArray responseArray = jsonObject.getJSONArray("data");
                        onGetShoolList(responseArray);
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                    Toast.makeText(RegisterTeacherActivity.this, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
            }
        });
    }

    private void onGetShoolList(JSONArray jas) {
        try {
            listSchoolName.clear();
            for(int i=0; i < jas.length(); i++) {
                int id = jas.getJSONObject(i).getInt("id");
                // School entries carry their label under schoolname, not name as in the other
                // lists.
                String fullname = jas.getJSONObject(i).getString("schoolname");
                SItem item = new SItem(id, fullname);
                listSchoolName.add(item);
            }
            ArrayAdapter adapter = new ArrayAdapter(RegisterTeacherActivity.this, R.layout.item_spinner_text, listSchoolName);
            spSchool.setAdapter(adapter);

            int current_spSchoolIndex = SharedHelper.getInt(this, "spSchool", 0);
            spSchool.setSelection(Math.min(current_spSchoolIndex, listSchoolName.size() - 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A location or course list without an entry at its stored position (not loaded yet, failed
     * or empty) stops the submit. The ids are read before the name and mobile checks.
     */
    private void doSubmit() {
        if (provinceIndex >= listProvince.size() || cityIndex >= listCity.size() || zoneIndex >= listZone.size()
                || schoolIndex >= listSchoolName.size() || courseIndex >= listCourse.size()) {
            Toast.makeText(RegisterTeacherActivity.this, "地区、学校和科目不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // These are the ids of the chosen items, not spinner positions. For example, stage 2 at
        // grade position 3 gives grade_id 3, and class position 0 gives classindex_id 0.
        int province_id = listProvince.get(provinceIndex).getId();
        int city_id = listCity.get(cityIndex).getId();
        int zone_id = listZone.get(zoneIndex).getId();
        int school_id = listSchoolName.get(schoolIndex).getId();
        int stage_id = listStage.get(stageIndex).getId();
        int grade_id = listGrade.get(gradeIndex).getId();
        int classindex_id = listClassIndex.get(classIndex).getId();
        int course_id = listCourse.get(courseIndex).getId();

        // Positions and texts are saved before the name and mobile checks, so even a submit
        // rejected below is remembered. The next time the screen opens, setupUI and the list
        // handlers restore these values.
        SharedHelper.putInt(this, "spProvince", spProvince.getSelectedItemPosition());
        SharedHelper.putInt(this, "spCity", spCity.getSelectedItemPosition());
        SharedHelper.putInt(this, "spZone", spZone.getSelectedItemPosition());
        SharedHelper.putInt(this, "spSchool", spSchool.getSelectedItemPosition());
        SharedHelper.putInt(this, "spStage", spStage.getSelectedItemPosition());
        SharedHelper.putInt(this, "spGrade", spGrade.getSelectedItemPosition());
        SharedHelper.putInt(this, "spClassIndex", spClassIndex.getSelectedItemPosition());
        SharedHelper.putInt(this, "spCourse", spCourse.getSelectedItemPosition());

        SharedHelper.putString(this, "etRealname", etRealname.getText().toString());
        SharedHelper.putString(this, "etMobile", etMobile.getText().toString());

        String fullname = etRealname.getText().toString();
        String mobile = etMobile.getText().toString();
        if (fullname.length() == 0) {
            Toast.makeText(RegisterTeacherActivity.this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mobile.length() == 0) {
            Toast.makeText(RegisterTeacherActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Every value is sent as a string, together with the value stored under token.
        RequestParams params = new RequestParams();

        params.put("token", SharedHelper.getString(this, "token", ""));
        params.put("province_id", String.valueOf(province_id));
        params.put("city_id", String.valueOf(city_id));
        params.put("zone_id", String.valueOf(zone_id));
        params.put("school_id", String.valueOf(school_id));
        params.put("stage_id", String.valueOf(stage_id));
        params.put("grade_id", String.valueOf(grade_id));
        params.put("classindex_id", String.valueOf(classindex_id));
        params.put("course_id", String.valueOf(course_id));
        params.put("realname", fullname);
        params.put("mobile", mobile);

        HttpRequest.tobeteacher(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // status stays false unless code is 1, so any other code ends in the generic error
                // toast below.
                boolean status = false;
                try {
                    JSONObject jsonObject=new JSONObject(responseObj.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(RegisterTeacherActivity.this, msg, Toast.LENGTH_LONG).show();
                        status = true;

                        // Only a code of 1 closes the screen, after showing the server's msg.
                        finish();
                    }
                    if (status == false) {
                        Toast.makeText(RegisterTeacherActivity.this, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    Toast.makeText(RegisterTeacherActivity.this, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // A failed request shows the text from the exception's getEmsg.
                Toast.makeText(RegisterTeacherActivity.this, e.getEmsg(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
