/*
 * Robolectric tests for the teacher application form RegisterTeacherActivity and the teacher
 * profile TeacherInfoActivity. The form has a chain of spinners running from province down to
 * course. pick() chooses entries by their shown text, waiting after each choice so the next
 * spinner is filled from the server. Submitting checks the name, the mobile and the region, school
 * and course choices, then stores a teachers row that MineFragment shows as pending. Saved choices
 * in SharedHelper are restored into the form, and an approved teacher's profile shows the stored
 * application.
 */
package cn.ixtelix.lrapplication.account;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.InfoActivity;
import cn.ixtelix.lrapplication.activity.RegisterTeacherActivity;
import cn.ixtelix.lrapplication.activity.TeacherInfoActivity;
import cn.ixtelix.lrapplication.fragment.MineFragment;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherTest extends AccountTestBase {

    /** Once the replies on their way have landed, picks the entry showing this text and waits for its reply. */
    private static void pick(RegisterTeacherActivity screen, int id, String entry) {
        // The spinner is looked up once; its adapter may be replaced or filled later, so it is
        // read again on each try.
        Spinner spinner = screen.findViewById(id);
        ApiStandIn.until(() -> true);
        ApiStandIn.until(() -> {
            // A missing adapter counts as not yet loaded, so the loop tries again instead of
            // failing.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                // Entries are matched by their toString text, so any item type whose text equals
                // the label can be picked.
                if (spinner.getAdapter().getItem(i).toString().equals(entry)) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void applicationIsStoredAndShownAsPending() {
        ApiStandIn.loginAs(server, 1);
        MineFragment mine = mine();
        mine.getView().findViewById(R.id.application).performClick();
        RegisterTeacherActivity form = Robolectric.buildActivity(RegisterTeacherActivity.class,
                shadowOf(mine.getActivity()).getNextStartedActivity()).setup().get();
        // The picks go from province downward because each spinner's entries depend on the one
        // above it.
        pick(form, R.id.sp_province, "江苏省");
        pick(form, R.id.sp_city, "南京市");
        pick(form, R.id.sp_zone, "玄武区");
        pick(form, R.id.sp_school, "玄武小学");
        pick(form, R.id.sp_stage, "小学");
        pick(form, R.id.sp_grade, "三年级");
        pick(form, R.id.sp_classindex, "(3)班");
        pick(form, R.id.sp_course, "数学");
        // The fields are checked in order: the real name, then the mobile. Each is refused with
        // its own toast until it is filled.
        assertEquals("真实姓名不能为空", toastAfter(() -> form.findViewById(R.id.idBtnSubmit).performClick()));
        type(form, R.id.etRealname, "张老师");
        assertEquals("手机号码不能为空", toastAfter(() -> form.findViewById(R.id.idBtnSubmit).performClick()));
        type(form, R.id.etMobile, "13800000001");
        assertEquals("申请已提交，请等待审核", toastAfter(() -> form.findViewById(R.id.idBtnSubmit).performClick()));
        assertTrue(form.isFinishing());

        // The stored row is checked field by field against the ids and indexes the test expects
        // for the chosen entries. Status 0 is the value a new application is stored with.
        JsonObject teacher = rows("teachers", "userid", 1).get(0);
        assertEquals(5, teacher.get("school_id").getAsInt());
        assertEquals(9, teacher.get("county_id").getAsInt());
        assertEquals(1, teacher.get("stage").getAsInt());
        assertEquals(2, teacher.get("grade").getAsInt());
        assertEquals(2, teacher.get("class_index").getAsInt());
        assertEquals(2, teacher.get("course_id").getAsInt());
        assertEquals(0, teacher.get("status").getAsInt());
        // mine() is called again to get a fresh page. There the application row should read "申请中"
        // and the teacher-only parts stay hidden.
        View page = mine().getView();
        TextView application = page.findViewById(R.id.application);
        ApiStandIn.until(() -> application.getText().toString().equals("申请中"));
        assertEquals(View.GONE, page.findViewById(R.id.tvTeacherTag).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.idBroadcastLayout).getVisibility());
    }

    @Test
    public void savedChoicesFitAShorterList() {
        ApiStandIn.loginAs(server, 1);
        // Saved spinner positions and form text are put into preferences before the form opens, so
        // the form starts from them.
        for (String[] saved : new String[][]{{"spCity", "1"}, {"spStage", "1"}, {"spGrade", "4"}}) {
            SharedHelper.putInt(context, saved[0], Integer.parseInt(saved[1]));
        }
        SharedHelper.putString(context, "etRealname", "张老师");
        SharedHelper.putString(context, "etMobile", "13800000001");
        RegisterTeacherActivity form = Robolectric.buildActivity(RegisterTeacherActivity.class).setup().get();
        pick(form, R.id.sp_city, "深圳市");
        pick(form, R.id.sp_stage, "学前");
        pick(form, R.id.sp_province, "江苏省");
        pick(form, R.id.sp_school, "玄武小学");
        ApiStandIn.until(() -> true);
        // The saved grade position 4 is not kept as it is. After stage "学前" is picked, the grade
        // spinner shows "大班", and the stored grade is 2.
        assertEquals("大班", ((Spinner) form.findViewById(R.id.sp_grade)).getSelectedItem().toString());
        toastAfter(() -> form.findViewById(R.id.idBtnSubmit).performClick());
        JsonObject teacher = rows("teachers", "userid", 1).get(0);
        assertEquals(5, teacher.get("school_id").getAsInt());
        assertEquals(0, teacher.get("stage").getAsInt());
        assertEquals(2, teacher.get("grade").getAsInt());
    }

    @Test
    public void anEmptyCourseListStopsTheSubmit() {
        ApiStandIn.loginAs(server, 1);
        // Replacing the server's "courses" list with an empty array leaves the course spinner with
        // no entries.
        server.state().add("courses", new JsonArray());
        RegisterTeacherActivity form = Robolectric.buildActivity(RegisterTeacherActivity.class).setup().get();
        pick(form, R.id.sp_school, "天河实验小学");
        type(form, R.id.etRealname, "张老师");
        type(form, R.id.etMobile, "13800000001");
        // The name and mobile are filled, so only the empty course choice can trigger this toast,
        // and no row may be written.
        assertEquals("地区、学校和科目不能为空", toastAfter(() -> form.findViewById(R.id.idBtnSubmit).performClick()));
        assertTrue(rows("teachers", "userid", 1).isEmpty());
    }

    @Test
    public void teacherProfileShowsTheApplication() {
        // User 2 is the approved teacher account whose application details appear below.
        ApiStandIn.loginAs(server, 2);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                new Intent(context, InfoActivity.class).putExtra("is_teacher", true)).setup().get();
        info.findViewById(R.id.llTeacherTag).performClick();
        TeacherInfoActivity profile = Robolectric.buildActivity(TeacherInfoActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // Waiting for a non-empty real name means the profile reply has landed before the other
        // fields are read.
        ApiStandIn.until(() -> !text(profile, R.id.tvRealname).isEmpty());
        // Each pair holds the expected text and the text shown, read once after loading. The grade
        // and class are shown joined, as in "小学三年级(5)班".
        String[][] shown = {{"王芳", text(profile, R.id.tvRealname)}, {"13800000002", text(profile, R.id.tvMobile)},
                {"广东省广州市天河区", text(profile, R.id.tvArea)}, {"天河实验小学", text(profile, R.id.tvSchool)},
                {"小学三年级(5)班", text(profile, R.id.tvGradeClass)}, {"数学", text(profile, R.id.tvCourse)},
                {"已通过", text(profile, R.id.tvStatus)}};
        for (String[] pair : shown) {
            assertEquals(pair[0], pair[1]);
        }
    }
}
