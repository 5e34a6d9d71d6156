/*
 * Shows a linked student's profile, passed in through intent extras, and lets the user change the
 * gender, birthday and avatar or unlink the student. Each edit updates the views at once and then
 * calls updateStudentInfo, which posts every field, with empty strings for the ones not being
 * changed. Avatar changes go through a system camera or gallery activity; onActivityResult takes
 * the returned image, saves it to a fixed file, shows it, and doUploadCover sends it as Base64.
 * The server's returned path is then written back through updateStudentInfo. Unlinking asks for
 * confirmation, posts a request and closes the screen two seconds after a success reply.
 */
package cn.ixtelix.lrapplication.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.ActionSheetDialog;
import cn.ixtelix.lrapplication.utils.PermisionUtils;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentInfoActivity extends BaseActivity implements OnRefreshListener, TextView.OnEditorActionListener {
	private TextView tvName;
	private TextView tvNo;
	private TextView tvGrade;
	private TextView tvSchool;
	private TextView tvGender;
	private TextView tvBirthday;
	private LinearLayout lyGender;
	private LinearLayout lyBirthday;

	private ImageView ivHead;

	private String strHeadUrl = "";
	private String strName = "";
	private String strNo = "";
	private String strGrade = "";
	private String strSchool = "";
	/**
	 * Only 1 is treated as 男; any other value, including 0, displays and selects 女.
	 */
	private int nGender = 1;
	private String strBirthdayTime = "";

	// 相机请求码
	private static int CAMERA_REQUEST_CODE = 1;
	// 相册请求码
	private static int GALLERY_REQUEST_CODE = 2;
	// 剪切请求码
	private static int CROP_REQUEST_CODE = 3;

	/**
	 * Only read in the crop branch of onActivityResult, where its extras are expected to hold the
	 * cropped bitmap under "data".
	 */
	Intent ZoomIntent;

	/**
	 * Kept as a field so the single-choice listener in ModifyGender can dismiss the dialog that
	 * owns it.
	 */
	private android.support.v7.app.AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_info);
		// getExtras is used without a null check, so the caller must always start this screen with
		// a bundle. A missing string key yields null, and a missing "gender" yields 0, which shows
		// as 女.
		Bundle bundle = this.getIntent().getExtras();
		strHeadUrl = bundle.getString("head_url");
		strName = bundle.getString("name");
		strNo = bundle.getString("student_number");
		strGrade = bundle.getString("grade_name");
		strSchool = bundle.getString("school_name");
		nGender = bundle.getInt("gender");
		strBirthdayTime = bundle.getString("birthday_time");
		initUi();
	}

	private void initUi(){
		tvName = (TextView) findViewById(R.id.tvName);
		tvNo = (TextView) findViewById(R.id.tvNo);
		tvGrade = (TextView) findViewById(R.id.tvGrade);
		tvSchool = (TextView) findViewById(R.id.tvSchool);
		tvGender = (TextView) findViewById(R.id.tvGender);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		lyGender = (LinearLayout) findViewById(R.id.lyGender);
		lyBirthday = (LinearLayout) findViewById(R.id.lyBirthday);
		ivHead = (ImageView) findViewById(R.id.user_face);

		tvName.setText(strName);
		tvNo.setText(strNo);
		tvGrade.setText(strGrade);
		tvSchool.setText(strSchool);
		String strGender = "男";
		if (nGender == 1) {
			strGender = "男";
		} else {
			strGender = "女";
		}
		tvGender.setText(strGender);
		tvBirthday.setText(strBirthdayTime);
		Button btnCancelBind= (Button) findViewById(R.id.btnCancelBind);
		// Until the head URL loads, and whenever it fails or is null, the default child icon is
		// shown; both images are cropped to a circle.
		Glide.with(getApplicationContext())
				.load(strHeadUrl)
				.placeholder(R.mipmap.icon_child)
				.error(R.mipmap.icon_child)
				.apply(RequestOptions.bitmapTransform(new CircleCrop()))
				.into((ImageView) findViewById(R.id.user_face));
		btnCancelBind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CancelBind();
			}
		});
		ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadFace();
			}
		});
		lyGender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyGender();
			}
		});
		lyBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyBirthday();
			}
		});
	}

	//修改性别事件
	private void ModifyGender(){
		final String[] items = {"男","女"};//创建item
		AlertDialog.Builder builder=new AlertDialog.Builder(StudentInfoActivity.this);
		builder.setTitle("请选择性别");
		// Maps the stored gender onto the list index: 1 selects "男" at index 0, anything else
		// selects "女" at index 1.
		int checkID = 0;
		if (nGender == 1) {
			checkID = 0;
		}else{
			checkID = 1;
		}
		builder.setSingleChoiceItems(items, checkID, new DialogInterface.OnClickListener() {//设置单选事件
			public void onClick(DialogInterface dialog, int which) {
				//which 下标从0开始
				tvGender.setText(items[which]);
				alertDialog.dismiss();
				// Reverses the mapping above: picking index 1 stores 0, not 2. Only gender is
				// sent, since head URL and birthday go as empty strings.
				if (which == 0) {
					nGender = 1;
				}else{
					nGender = 0;
				}
				updateStudentInfo("", nGender, "");
			}
		});
		alertDialog= builder.create();
		alertDialog.show();
	}
	//修改生日事件
	private void ModifyBirthday(){
		// The picker opens at the date in the calendar field, which is captured once when the
		// activity object is built, not at the student's stored birthday.
		showDatePickerDialog(StudentInfoActivity.this, 0, tvBirthday, calendar);
	}

	/**
	 * Every call sends token, user id and student number from local state, plus the three given
	 * values. Callers pass "" for the fields they are not changing, while gender is always sent.
	 */
	private void updateStudentInfo(String headUrl, int gender, String birthdayTime) {
		final RequestParams params = new RequestParams();
		params.put("token", SharedHelper.getString(this, "token", ""));
		params.put("user_id", String.valueOf(SharedHelper.getInt(this, "id", 0)));
		params.put("student_number", strNo);
		params.put("birthday_time", birthdayTime);
		params.put("head_url", headUrl);
		params.put("gender", String.valueOf(gender));
		HttpRequest.modityStudentInfo(params, new ResponseCallback() {
			@Override
			public void onSuccess(Object responseObj) {
				// Only a JSON reply whose "code" is exactly 1 counts as success. Unparsable text
				// or a missing "code" throws JSONException, leaves result false and gives the
				// server-error toast.
				boolean result = false;
				try {
					JSONObject jsonObject = new JSONObject(responseObj.toString());
					if (jsonObject.getInt("code") == 1) {
						result = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!result) {
					Toast.makeText(getApplicationContext(), "服务器错误，请联系管理员", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(OkHttpException ex) {
				Toast.makeText(getApplicationContext(), "网络错误，请稍后再试", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Created during instance initialisation, before onCreate runs.
	 */
	Calendar calendar = Calendar.getInstance(Locale.CHINA);
	public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
		DatePickerDialog dialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months start at 0, so one is added, and no zero padding is applied.
				// March 5, 2020 arrives as month 2 and becomes "2020-3-5".
				String strTime = year + "-" + (month+1) + "-" + dayOfMonth;
				tv.setText(strTime);
				updateStudentInfo("", nGender, strTime);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		dialog.show();
	}

	//取消关联
	private void CancelBind() {
		// Unlinking sends type "2" to the same relation endpoint. Success is judged by the same
		// code == 1 rule as updateStudentInfo.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("取消关联确认");
		builder.setMessage("是否确定取消关联该孩子学号?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final RequestParams params = new RequestParams();
				params.put("token", SharedHelper.getString(StudentInfoActivity.this, "token", ""));
				params.put("user_id", String.valueOf(SharedHelper.getInt(StudentInfoActivity.this, "id", 0)));
				params.put("student_number", strNo);
				params.put("type", String.valueOf(2));
				HttpRequest.relativeStudentNo(params, new ResponseCallback() {
					@Override
					public void onSuccess(Object responseObj) {
						boolean result = false;
						try {
							JSONObject jsonObject = new JSONObject(responseObj.toString());
							if (jsonObject.getInt("code") == 1) {
								result = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!result) {
							Toast.makeText(getApplicationContext(), "取消关联失败，请联系管理员处理", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getApplicationContext(), "取消关联成功", Toast.LENGTH_LONG).show();
							// Finishing waits 2000 ms so the success toast is seen before the
							// screen closes.
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									StudentInfoActivity.this.finish();
								}
							}, 2000);
						}
					}

					@Override
					public void onFailure(OkHttpException ex) {
						Toast.makeText(getApplicationContext(), "网络错误，请稍后再试", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		// Cancelable is turned off on both the builder and the dialog, so back presses and outside
		// taps cannot close it; only the two buttons can.
		builder.setCancelable(false);
		android.app.AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Public, void and taking a single View, the signature a layout's android:onClick attribute
	 * requires.
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * Required by OnRefreshListener; refreshing does nothing on this screen.
	 */
	@Override
	public void onRefresh(RefreshLayout refreshlayout) {

	}

	public void uploadFace() {
		new ActionSheetDialog(StudentInfoActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// 相机
								Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
							}
						})
				.addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// 相册
								Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
								galleryIntent.setType("image/*");
								startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
							}
						})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are routed on requestCode alone. A cancelled capture or pick usually returns
		// null data, which ends the call early in each branch.
		if (requestCode == CAMERA_REQUEST_CODE) {
			if (data == null) {
				return;
			}
			// 调用系统相机返回的数据
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap bitmap = bundle.getParcelable("data");
				// The thumbnail is written to avatar.png before display and upload; the returned
				// File is not used here.
				saveBitmap(bitmap);
				Glide.with(getApplicationContext())
						.load(bitmap)
						.placeholder(R.mipmap.icon_child)
						.error(R.mipmap.icon_child)
						.apply(RequestOptions.bitmapTransform(new CircleCrop()))
						.into((ImageView) findViewById(R.id.user_face));
				//上传头像
				doUploadCover(bitmap);
			}

		} else if (requestCode == GALLERY_REQUEST_CODE) {
			// 调用系统相册返回的数据
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			// convertUri decodes the picked image and copies it to the same avatar.png file. A
			// null result, from an unreadable stream or failed write, stops the branch before
			// anything is shown or uploaded.
			File picked = convertUri(uri);
			if (picked == null) {
				return;
			}
			Glide.with(getApplicationContext())
					.load(uri)
					.placeholder(R.mipmap.icon_child)
					.error(R.mipmap.icon_child)
					.apply(RequestOptions.bitmapTransform(new CircleCrop()))
					.into((ImageView) findViewById(R.id.user_face));
			//上传头像
			doUploadCover(BitmapFactory.decodeFile(picked.getPath()));
		} else if (requestCode == CROP_REQUEST_CODE) {
			if (data == null) {
				return;
			}
			Bundle extras = ZoomIntent.getExtras();
			if(extras == null){
				return;
			}
			Bitmap photo = extras.getParcelable("data");
			if (photo != null) {
				try {
					//获取到bitmap对象就可以将用户的头像在界面中显示出来或者将此对象上传到服务器了
					ivHead.setImageBitmap(photo);
					final RequestParams params = new RequestParams();
					params.put("token", SharedHelper.getString(getApplicationContext(), "token", ""));
					// Posts the cropped image as Base64 under key "avatar". The reply's "data"
					// string is stored in shared preferences under "avatar", while failures are
					// ignored.
					params.put("value", Bitmap2StrByBase64(photo));
					params.put("key", "avatar");
					HttpRequest.postUserInfo(params, new ResponseCallback() {
						@Override
						public void onSuccess(Object responseObj) {
							try {
								JSONObject jsonObject = new JSONObject(responseObj.toString());
								SharedHelper.putString(getApplicationContext(), "avatar", jsonObject.getString("data"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(OkHttpException ex) {

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存bitmap到本地
	 * @param bitmap
	 * @return
	 **/
	private File saveBitmap(Bitmap bitmap){
		PermisionUtils.verifyStoragePermissions(this);
		// All saved images go to one fixed path, so each capture or pick overwrites the previous
		// avatar.png. mkdir creates only this last directory level.
		File filerDir = new File(Environment.getExternalStorageDirectory() + "/cn.ixtelix.lrapplication");
		if (!filerDir.exists()) {
			filerDir.mkdir();
		}
		File file = new File(filerDir.getAbsolutePath() + "/avatar.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so Android ignores the quality value 85 here.
			bitmap.compress(Bitmap.CompressFormat.PNG,85,out);
			out.flush();
			out.close();

			return file;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when opening or writing the file fails; callers treat null as "nothing
		// saved".
		return null;
	}

	/**
	 * bitmap转为base64
	 * @param bit
	 * @return
	 */
	public String Bitmap2StrByBase64(Bitmap bit){
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		// Base64.DEFAULT wraps its output with line breaks, so the encoded text sent to the server
		// contains newlines.
		bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示不压缩
		byte[] bytes=bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * 通过Uri读取图片并保存为本地文件
	 * @param uri
	 * @return
	 */
	private File convertUri(Uri uri){
		try {
			InputStream inputStream = this
					.getContentResolver().openInputStream(uri);
			// decodeStream returns null for data that is not a decodable image, which is checked
			// below after the stream is closed.
			Bitmap srcBitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			if (srcBitmap == null) {
				return null;
			}
			File file = saveBitmap(srcBitmap);
			return file;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Bitmap scaleBitmap(Bitmap srcBitmap){
		if (null == srcBitmap) {
			return null;
		}
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		Matrix matrix = new Matrix();
		// Halves both sides while the pixel count exceeds 30000. 400x400 (160000) becomes 200x200
		// (40000), which is still too large, so the recursive call brings it to 100x100 (10000)
		// and returns that.
		if (width * height > 30000) {
			matrix.preScale(0.5f, 0.5f);
			srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, false);
		}

		// 仍然过大时继续缩小
		if (srcBitmap.getWidth() * srcBitmap.getHeight() > 30000) {
			srcBitmap = scaleBitmap(srcBitmap);
		}
		return srcBitmap;
	}

	//上传头像
	private void doUploadCover(Bitmap photo) {
		final RequestParams params = new RequestParams();
		params.put("token", SharedHelper.getString(this, "token", ""));
		// The image is sent as Base64 under "data". A failed network call or a non-1 code leaves
		// the avatar unsaved on the server, with no message to the user.
		params.put("data", Bitmap2StrByBase64(photo));
		HttpRequest.uploadImage(params, new ResponseCallback() {
			@Override
			public void onSuccess(Object responseObj) {
				try {
					JSONObject jsonObject = new JSONObject(responseObj.toString());
					int code = jsonObject.getInt("code");
					if (code == 1) {
						// The local variable hides the field, so the field keeps the old URL. The
						// server's relative path is joined to Constant.DOMAIN, which ends in a
						// slash: "a/b.jpg" becomes DOMAIN + "a/b.jpg", sent as head_url.
						String strHeadUrl = Constant.DOMAIN + jsonObject.getString("data");
						// Only the head URL is changed; birthday goes as "" and the current gender
						// is resent.
						updateStudentInfo(strHeadUrl, nGender, "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(OkHttpException ex) {

			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false means the event is not consumed, so the default editor action still
		// runs.
		return false;
	}
}
