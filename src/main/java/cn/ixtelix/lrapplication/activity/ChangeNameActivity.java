/*
 * Edits the user's nickname: the field is prefilled from the stored nickname, and savaData posts
 * it with the token under key nickname, then stores the server's returned data as the new nickname
 * and closes.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameActivity extends BaseActivity {
    private Context mContext;
    private EditText nickname ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        mContext = getApplicationContext();

        nickname = (EditText) findViewById(R.id.nickname);
        // Empty when no nickname has been stored yet.
        nickname.setText(SharedHelper.getString(mContext,"nickname",""));
    }

    public void back(View v) {
        finish();
    }

     public void savaData(View v){
        String nickString = nickname.getText().toString();
       // An empty field only shows a toast; text made only of spaces passes this check and is
       // sent.
       if(nickString.length()==0){
         ToastUtils.showSafeToast(mContext,"请输入您的昵称!");
       }else {
            RequestParams params = new RequestParams();
           params.put("token", SharedHelper.getString(mContext, "token", ""));
           params.put("value",nickString);
           params.put("key","nickname");

           HttpRequest.postUserInfo(params, new ResponseCallback() {
               @Override
               public void onSuccess(Object responseObj) {
                  try{
                      JSONObject jsonObject = new JSONObject(responseObj.toString());
                    String data =  jsonObject.getString("data");
                    // The value saved is the one the server returns in data, not the typed text,
                    // so the stored nickname follows the server.
                    SharedHelper.putString(mContext,"nickname",data);
                    ToastUtils.showSafeToast(mContext,"成功修改昵称!");
                    ChangeNameActivity.this.finish();

                  }catch (JSONException e){
                      e.printStackTrace();
                  }

               }

               @Override
               public void onFailure(OkHttpException failuer) {

               }
           });
       }
     }

}
