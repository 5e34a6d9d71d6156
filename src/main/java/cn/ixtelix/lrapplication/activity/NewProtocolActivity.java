/*
 * Displays one of four fixed agreement texts, chosen by an integer "TYPE" value passed in the
 * launching intent's extras. onCreate inflates the layout, binds the title and body text views,
 * then fills both with the heading and body string that match the requested type. The body strings
 * are held as instance fields, and back closes the screen.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;

public class NewProtocolActivity extends BaseActivity {
    /**
     * mText holds the short heading and mText1 the full body. Both stay null until initView looks
     * them up.
     */
    private TextView mText;
    private TextView mText1;

    /**
     * Each body string starts with its own heading and ends with a blank line. text1 through text4
     * correspond to TYPE values 1 through 4.
     */
    String text1 = "星桥学堂用户协议\n\n" +
            "欢迎您使用星桥学堂。请您在注册和使用前仔细阅读本协议。您注册、登录或使用星桥学堂，即视为您已阅读并同意本协议。\n" +
            "1 、账号\n" +
            "您应以本人手机号注册账号，并妥善保管账号和密码。因您保管不善造成的损失由您自行承担。\n" +
            "2 、服务内容\n" +
            "星桥学堂为您提供课程学习、作业练习、直播课堂和商城等服务，具体以应用内实际提供的为准。\n" +
            "3 、用户行为\n" +
            "您不得利用星桥学堂发布违法信息，不得干扰服务的正常运行。\n" +
            "4 、协议变更\n" +
            "星桥学堂可根据需要修改本协议，修改后的协议在应用内公布后生效。\n\n";
    String text2 = "用户隐私协议\n\n" +
            "星桥学堂重视您的个人信息保护。本协议说明我们如何收集、使用和保护您的信息。\n" +
            "1 、我们收集的信息\n" +
            "您注册时提供的手机号，您填写的昵称、头像、学段年级和收货地址，以及为保障账号安全所需的设备信息。\n" +
            "2 、信息的使用\n" +
            "上述信息仅用于提供和改进服务、保障账号安全和完成您的订单。\n" +
            "3 、信息的保护\n" +
            "我们采取合理的安全措施保护您的信息，未经您的同意不会向第三方提供，法律法规另有规定的除外。\n" +
            "4 、您的权利\n" +
            "您可以在应用内查看和修改您的个人信息，也可以申请注销账号。\n\n";
    String text3 = "星桥学堂课程协议\n\n" +
            "本协议适用于您在星桥学堂购买和学习的课程。\n" +
            "1 、课程内容\n" +
            "课程的内容、课时和有效期以课程页面的说明为准。\n" +
            "2 、课程使用\n" +
            "课程仅限您本人学习使用，不得转让、录制或传播。\n" +
            "3 、退款\n" +
            "课程属于虚拟商品，一经购买开通不予退款，法律法规另有规定的除外。\n\n";

    String text4 = "星桥学堂会员服务协议\n\n" +
            "欢迎您使用星桥学堂会员服务。\n" +
            "为使用星桥学堂会员服务（简称为：本服务），请您仔细阅读、理解并遵守 《 星桥学堂会员服务协议 》 （简称为：本协议）。本协议由您与星桥学堂会员服务提供方共同缔结，具有合同效力。协议中存在相关免除或限制责任的相应条款（以下称“免责条款， ' ）、对用户权利进行限制的条款（以下称“限制条款”）、约定争议解决方式和司法管辖的条款。前述，该等免责、限制及争议解决方式和管辖条款可能以黑体加粗、颜色标记或其他合理方式提示您注意，并请您重点阅读，您对该等条款的确认将可能导致您在特定情况下的被动、不便、损失，请您在确认同意本协议之前或在使用星桥学堂会员服务之前再次阅读前述条款。双方确认前述条款并非属于 《 合同法 》 第 40 条规定的“免除其责任、加重对方责任、排除对方主要权利”的条款，并同意该条款的合法性及有效性。\n" +
            "如果您对本协议或星桥学堂会员服务有意见或建议，可与星桥学堂客户服务部门联系。\n" +
            "如果您未满18岁，请在法定监护人的陪同下阅读并确认本协议条款。如您为未成年人法定监护人，希望您合理设定未成年人学习时间，培养未成年人健康的学习习惯。\n" +
            "1 、本协议说明\n" +
            "如果您对本协议或星桥学堂会员服务有意见或建议，可与星桥学堂客户服务部门联系，联系电话0000-00000000 。\n" +
            "本协议是 《 星桥学堂用户协议 》 《 用户隐私协议 》 的补充协议，是不可分割的组成部分，与其构成统一整体。您同意本协议后，仍须遵守《 星桥学堂用户协议 》 《 用户隐私协议 》中的权利义务、用户个人信息保护、知识产权等相关约定。\n" +
            "本协议内容同时包括星桥学堂可能不断发布的关于本服务的相关协议、业务规则等内容。上述内容一经正式发布，即为本协议不可分割的组成部分。同样对双方生效。\n" +
            "由于星桥学堂为您提供服务的范围非常广泛，因此会增加及适用一些附加条款或产品要求。相关条款会在提供服务时一同提供，如您使用这些服务，相关条款将成为本协议的一部分。 \n" +
            "2 、会员服务\n" +
            "您的会员账号，权益等相关服务将构成《 星桥学堂用户协议 》中用户个人信息的一部分，因此您仍须遵守保护《 星桥学堂用户协议 》中用户个人信息保护等相关约定。\n" +
            "星桥学堂会员为：VIP会员。星桥学堂会员可在星桥学堂应用内专享会员权益相关服务，包括但不限于：\n" +
            " ( 1 ）会员期间免费使用产品内的所有课程（不包含在售的实物商品）。 \n" +
            "( 2 ）会员属于虚拟商品，一经开通不可退款或转让。 \n" +
            "( 3 ）星桥学堂相关／合作业务中，会员享有一定折扣，具体以实际商品展示为准。 \n" +
            "( 6 ）会员按K12全阶段售卖，“会员免费”按课程对应权益。 " +
            "您理解并同意，星桥学堂有权根据市场情况进行会员权益相关服务的全部或部分变更、调整、取消、增力口。 \n" +
            "3 、合法使用会员权益\n" +
            "您参加会员活动时，应按照活动规则、以合法及不损害活动举办方的方式进行，利用系统漏洞、规则设置缺陷、系统设置错误、滥用会员身份等参加活动并获取相关福利的，均不获保护，且星桥学堂有权采取相关措施进行处理，所有产生的损失及责任由行为人自行承担。\n" +
            "您点击同意、接受或下一步，或您授权登录、或使用星桥学堂进行任何购买或进行与星桥学堂会员服务相关的交易、或进行搜索／查看等使用星桥学堂会员服务内容的行为均视为您已阅读、理解并同意签署本协议。\n" +
            "本协议未约定的以 《 星桥学堂用户协议 》 《 用户隐私协议 》 为准；本协义与上述内容存在冲突的，以本协议为准。\n\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newprotocol);
        // initView must run before initData, because initData writes through mText and mText1,
        // which are still null before the lookup.
        initView();
        initData();
    }

    // The TYPE extra selects which agreement title and text are shown
    private void initData() {
        // The extras must exist and hold an Integer under "TYPE", since the value is cast and then
        // unboxed to an int. A value outside 1 to 4 matches no branch, so both views keep whatever
        // text the layout gives them.
        int type = (Integer) getIntent().getExtras().get("TYPE");
        if (type == 1) {
            mText.setText("星桥学堂用户协议");
            mText1.setText(text1);
        } else if (type == 2) {
            mText.setText("用户隐私协议");
            mText1.setText(text2);
        } else if (type == 4) {
            mText.setText("星桥学堂会员服务协议");
            mText1.setText(text4);
        } else if (type == 3) {
            mText.setText("星桥学堂课程协议");
            mText1.setText(text3);
        }

    }

    private void initView() {
        mText = (TextView) findViewById(R.id.text);
        mText1 = (TextView) findViewById(R.id.text1);
    }


    /**
     * It takes a View so it can serve as a click handler. finish closes this screen and returns to
     * the previous one on the back stack.
     */
    public void back(View view) {
        finish();
    }
}
