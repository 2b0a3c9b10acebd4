/*
 * Shows one vehicle's driver record, lets a permitted user edit it, and posts the changes back to
 * the NBAPI endpoint on the server in EXData.sip. onCreate hides the edit button, asks initPower
 * whether to reveal it, and calls getValue, which loads the driver, stores it in GlobalApplication
 * and fills the read-only labels through setValue. The edit button and back button switch the `is`
 * flag between view and edit mode: value copies labels into the editors, setvalue copies editors
 * back and calls setServerValue, and setvalue2 leaves edit mode without copying. Photo changes run
 * through the camera or album, then CropImageActivity, and end in fileName4, which is read on
 * submit.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.DriverItemize;
import cn.lantaria.pojo.YDriveType;
import cn.lantaria.tool.cameraUtil.CameraUtil;
import cn.lantaria.tool.cameraUtil.CropImageActivity;
import cn.lantaria.tool.cameraUtil.CropUtil;
import cn.lantaria.tool.cameraUtil.ImageShower;
import cn.lantaria.tool.cameraUtil.UniversalImageLoadTool;
import cn.lantaria.tool.timeUtil.EditTextOnClick;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ImgOutputStream;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.ToastUtils;
import cn.guangdong135.monitor.R;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 车辆驾驶员详情
 */
public class VhcDriverActivity extends Activity implements View.OnClickListener,OnItemSelectedListener {

	/**
	 * Request codes that onActivityResult switches on; the camera button in the picker dialog
	 * starts the capture under REQEST_CODE_CROP, not REQEST_CODE_CAMERA.
	 */
	private static final int REQEST_CODE_CAMERA = 100;  
	/* 用来标识请求相册界面操作 */  
	private static final int REQEST_CODE_ALBUM = 101;  
	/* 用来标识请求裁剪图片后的activity */  
	private static final int REQEST_CODE_CROP = 102;
	/**
	 * Request code for CropImageActivity; its result sets fileName4, the only path the submit step
	 * turns into upload data.
	 */
	private static final int REQEST_CODE_CROP_RESULT = 103;  
	
	// 车辆id
	private int vhcId;

	// 车牌
	private String vhcName;
	/**
	 * Loading dialog shared by the load and submit requests; each call to getValue or
	 * setServerValue replaces it, and the callbacks dismiss whichever dialog is current.
	 */
	private Dialog dialog;
	 @ViewInject(R.id.ex_jiankong_derivetitle)
	private TextView ex_jiankong_derivetitle;
	 // 返回
	 @ViewInject(R.id.ex_vhcderive_backBtn)
	private Button ex_vhcderive_backBtn;
	 
	/**
	 * Created in onCreate with its cache emptied, so the driver photo URL is fetched again rather
	 * than served from an earlier cached copy.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Path of the last successfully cropped photo; it stays "" until a crop result arrives, and ""
	 * means no image data is sent on submit.
	 */
	private String fileName4="";
	/**
	 * Lets onItemSelected do the one-time preselection of the licence-type spinner; value() resets
	 * it to false each time edit mode is entered.
	 */
	private boolean star=false;
	private DriverItemize driver;
	/**
	 * Full URL of the driver photo, built in setValue and handed to ImageShower when the photo is
	 * tapped in view mode.
	 */
	String imageUrl="";
    /**
     * Sex code as text: it comes from the server in setValue and is rewritten from sexd in
     * setvalue; value() treats "1" as male and anything else as female.
     */
    private String sexs="1";
    /**
     * Edit-mode flag: false shows the labels, true shows the editors; it decides what the back
     * button, edit button and photo tap do.
     */
    boolean is=false;
	/**
	 * Order matters here: views must be injected before any field is used, and driver_add is
	 * hidden before initPower so that initPower alone decides whether it becomes visible.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vhc_driver);
		ViewUtils.inject(this);
		 bitmapUtils = new BitmapUtils(this);
		 bitmapUtils.clearCache();
		// 获取车辆id
		Intent intent = getIntent();
		// Falls back to -1 when the caller passed no vhcId; the value is sent as vid when loading
		// and as id when saving.
		vhcId = intent.getIntExtra("vhcId", -1);
		// 获取车牌
		vhcName = intent.getStringExtra("vhcName");

		ex_jiankong_derivetitle.setText(getResources().getString(R.string.ex_jiankong_derive) + "(" + vhcName + ")");
		
		ex_vhcderive_backBtn.setOnClickListener(this);
		driver_add.setVisibility(View.GONE);
		driver_add.setOnClickListener(this);
		//权限加载
		initPower();
		driverimage.setOnClickListener(this);
		sexman.setOnClickListener(this);
		sexwoman.setOnClickListener(this);
		// 获取数据
		getValue();
		
		// With touch focus off, tapping a date field neither focuses it nor opens the keyboard;
		// the tap reaches the matching @OnClick method, which hands the field to EditTextOnClick.
		birthdayeditText.setFocusableInTouchMode(false);
		certifDateeditText.setFocusableInTouchMode(false);
		certifValideditText.setFocusableInTouchMode(false);
		certifValidEndeditText.setFocusableInTouchMode(false);
		
	}

	/**
	 * Posts method=loadDriver for this vehicle with version, uid and key, and shows the loading
	 * dialog until a callback dismisses it.
	 */
	private void getValue() {
		dialog = UpdateUi.createLoadingDialog(VhcDriverActivity.this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "" + EXData.version);
		params.addBodyParameter("method", "loadDriver");
		params.addBodyParameter("uid", "" + EXData.uid);
		params.addBodyParameter("key", EXData.key + "");
		params.addBodyParameter("vid", vhcId + "");
		// The logged query string leaves out the key parameter that the request body carries.
		Log.i("TAG", url + "?version=" + EXData.version + "&method=loadDriver" + "&uid=" + EXData.uid + "&vid="
				+ vhcId);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				dialog.dismiss();
				ToastUtils.show(VhcDriverActivity.this, getResources().getString(R.string.requestback));
			}

			private JSONObject data2;
			private JSONObject data;

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dialog.dismiss();
				String result = response.result;
				if (result != null) {
					JSONObject json = HelpUtil.getJSONObject(result);
					try {
						if (json.getBoolean("success")) {
							try {
								data = json.getJSONObject("driver");
							} catch (Exception e) {
								data = null;
							}
							analyzeJsonData(data);

						} else {
							dialog.dismiss();
							return;
						}

					} catch (JSONException e) {
						dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Maps the JSON onto DriverItemize with Gson and stores it in GlobalApplication, where
	 * setValue reads it. A null argument throws at data.toString() inside the try, so the catch
	 * closes the dialog and no labels are filled.
	 */
	private void analyzeJsonData(JSONObject data) {
		try {
			Gson gson = new Gson();
			DriverItemize driver = gson.fromJson(data.toString(), DriverItemize.class);
			GlobalApplication.getInstance(getApplicationContext()).driver=driver;
			if (data != null) {
				setValue();
			}
		} catch (Exception e) {
			dialog.dismiss();
			e.printStackTrace();
		}

	}

	/**
	 * Reads the driver back from GlobalApplication rather than taking a parameter. Any exception
	 * thrown here, such as a null field or a non-numeric sex, reaches the catch in
	 * analyzeJsonData.
	 */
	private void setValue() {
		// 取值于全局变量
	     DriverItemize driver=GlobalApplication.getInstance(getApplicationContext()).driver;
		try {
			// The photo is loaded by its image name from a fixed upload host; success shows the
			// bitmap, failure shows R.drawable.tx, and both close the loading dialog.
			imageUrl="http://app.lantaria.cn/synthReports/imageUpload/"+driver.getImage();
			bitmapUtils.display(driverimage, imageUrl, new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadCompleted(ImageView imgview, String uri, Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {

					imgview.setImageBitmap(bitmap);
					dialog.dismiss();
				}

				@Override
				public void onLoadFailed(ImageView imgview, String uri, Drawable failedDrawable) {
					imgview.setImageResource(R.drawable.tx);
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			driverimage.setImageResource(R.drawable.tx);
			dialog.dismiss();
		}
		String dyt=driver.getYDriveType();
		// Licence type code to label: "A" or "a" shows vhcType4, "B" or "b" shows vhcType8, and
		// every other value, including "C", shows vhcType_35.
		if(dyt.equalsIgnoreCase("A")){
			YDriveType.setText(getResources().getString(R.string.vhcType4));
		}else if(dyt.equalsIgnoreCase("B")){
			YDriveType.setText(getResources().getString(R.string.vhcType8));
		}else{
			YDriveType.setText(getResources().getString(R.string.vhcType_35));
		}
		YDriverNum.setText(driver.getYDriverNum());
		birthday.setText(driver.getBirthday() );
		certifDate.setText( driver.getCertifDate());
		certifValid.setText(driver.getCertifValid());
		certifValidEnd.setText( driver.getCertifValidEnd());
		driverCode.setText( driver.getDriverCode());
		driverNum.setText(driver.getDriverNum()  );
		group.setText(  driver.getGroup());
		idCard.setText( driver.getIdCard() );
		name.setText(driver.getName());
		qualif.setText( driver.getQualif());
		remark.setText( driver.getRemark());
		// The sex code is parsed as an integer: "1" shows 男 and any other number, such as "0" or
		// "2", shows 女. sexs and sexd keep the raw code for edit mode.
		sex.setText(Integer.parseInt(driver.getSex())==1?"男":"女" );
		sexs=driver.getSex();
		sexd=Integer.parseInt(sexs);
		telhpone.setText( driver.getTelhpone());
		titleLetter.setText( driver.getTitleLetter()); 
		veh.setText( driver.getVeh());
	}
	  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ex_vhcderive_backBtn:

			// In edit mode, back leaves edit mode through setvalue2 and discards typed changes
			// instead of closing the activity.
			if (!is) {
				finish();
				
			} else {
				setvalue2();
				is = false;

			}
			break;
		case R.id.driver_add:
			// First press enters edit mode. The second press encodes the cropped photo if there is
			// one (otherwise it clears any earlier encoding), copies the editors into the labels
			// and submits.
			if(!is){
				is = true;
				value();
			}else{
				is = false;
				if(fileName4.equalsIgnoreCase("")){
					jsyuploadfileFil="";
				}else{
					getdriverimageValue(fileName4);
				}
				setvalue();
			}
			break;
		case R.id.driverimage:
			// In edit mode the photo opens the picker dialog; in view mode it opens the full-size
			// viewer with imageUrl.
			if(is){
			showDialog(VhcDriverActivity.this);
			}else{
				startActivity(new Intent(VhcDriverActivity.this, ImageShower.class).putExtra("str", imageUrl));
			}
			
			break;
		case R.id.sexman:
			// The radio buttons only update sexd; the sex label and sexs change when setvalue
			// runs.
			sexd=1;
			break;
		case R.id.sexwoman:
			sexd=0;
			break;
		case R.id.client_update:
			// The capture result comes back as REQEST_CODE_CROP, whose branch displays the shot
			// and sends it on to CropImageActivity.
			startActivityForResult(CameraUtil.getCameraIntent(), REQEST_CODE_CROP);  
			dlg.dismiss();
			break; 
		case R.id.client_del:  
			startActivityForResult(CameraUtil.getAlbumIntent(),REQEST_CODE_ALBUM);  
			dlg.dismiss();
			break;  
		case R.id.client_cancel:  
			dlg.dismiss();
			break;  
		}
	}
	/**
	 * Image data sent as jsyuploadfileFile on submit; it is "" unless a cropped file was converted
	 * when the edit was finished.
	 */
	private String jsyuploadfileFil="";
	
	/**
	 * Converts the file at the given path into the string sent as the driver image, using
	 * ImgOutputStream.imgOutputStream.
	 */
	private void getdriverimageValue(String filename) {
		jsyuploadfileFil=ImgOutputStream.imgOutputStream(filename);
		
	}

//驾驶员照片
	@ViewInject(R.id.driverimage)
	private ImageView driverimage;
	
	
//驾驶员添加
	 @ViewInject(R.id.driver_add)
		private TextView driver_add;
	

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	//驾驶员姓名
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.nameeditText)
	private EditText nameeditText;
	
	@ViewInject(R.id.telhpone)
	private TextView telhpone;
	@ViewInject(R.id.telhponeeditText)
	private EditText telhponeeditText;
	
	@OnClick({R.id.birthdayeditText})
	public void birthdayeditTextOnClick(View view) {
		EditTextOnClick.onClickEditText(birthdayeditText, VhcDriverActivity.this);

	}
	@ViewInject(R.id.driverCode)
	private TextView driverCode;
	@ViewInject(R.id.driverCodeeditText)
	private EditText driverCodeeditText;
	//驾驶员执照类型
	@ViewInject(R.id.YDriveType)
	private TextView YDriveType;
	@ViewInject(R.id.YDriveTypeeditText)
	private Spinner YDriveTypeeditText;
	/**
	 * Display name and code of the spinner's current item, set in onItemSelected; ydkey is sent as
	 * YDriveType on submit and starts as "A".
	 */
	private String ydname;
	private String ydkey="A";
	//执照编发机关
	@ViewInject(R.id.YDriverNum)
	private TextView YDriverNum;
	@ViewInject(R.id.YDriverNumeditText)
	private EditText YDriverNumeditText;
	//出生日期
	@ViewInject(R.id.birthday)
	private TextView birthday;
	@ViewInject(R.id.birthdayeditText)
	private EditText birthdayeditText;
	//初次领证日期
	@ViewInject(R.id.certifDate)
	private TextView certifDate;
	@OnClick({R.id.certifDateeditText})
	public void certifDateeditTextOnClick(View view) {
		EditTextOnClick.onClickEditText(certifDateeditText, VhcDriverActivity.this);

	}
	@ViewInject(R.id.certifDateeditText)
	private EditText certifDateeditText;
	//有效期开始时间
	@ViewInject(R.id.certifValid)
	private TextView certifValid;
	@OnClick({R.id.certifValideditText})
	public void certifValideditTextOnClick(View view) {
		EditTextOnClick.onClickEditText(certifValideditText, VhcDriverActivity.this);
	}
	
	@ViewInject(R.id.certifValideditText)
	private EditText certifValideditText;
	//有效期结束时间
	@ViewInject(R.id.certifValidEnd)
	private TextView certifValidEnd;
	@OnClick({R.id.certifValidEndeditText})
	public void certifValidEndeditTextOnClick(View view) {
		EditTextOnClick.onClickEditText(certifValidEndeditText, VhcDriverActivity.this);
	}
	@ViewInject(R.id.certifValidEndeditText)
	private EditText certifValidEndeditText;
	//执照号码
	@ViewInject(R.id.driverNum)
	private TextView driverNum;
	@ViewInject(R.id.driverNumeditText)
	private EditText driverNumeditText;
	//所属用户组
	@ViewInject(R.id.group)
	private TextView group;
	@ViewInject(R.id.groupeditText)
	private EditText groupeditText;
	//身份证号码
	@ViewInject(R.id.idCard)
	private TextView idCard;
	@ViewInject(R.id.idCardeditText)
	private EditText idCardeditText;
	//初领准驾车型
	@ViewInject(R.id.qualif)
	private TextView qualif;
	@ViewInject(R.id.qualifeditText)
	private EditText qualifeditText;
	//备注
	@ViewInject(R.id.remark)
	private TextView remark;
	@ViewInject(R.id.remarkeditText)
	private EditText remarkeditText;
	//驾驶员性别
	@ViewInject(R.id.sex)
	private TextView sex;
	@ViewInject(R.id.sexeditText)
	private RadioGroup sexeditText;
	/**
	 * Sex code used while editing and on submit: 1 male, 0 female, set from sexs in value() and by
	 * the radio buttons.
	 */
	private int sexd=1;
	@ViewInject(R.id.sexman)
	private RadioButton sexman;
	@ViewInject(R.id.sexwoman)
	private RadioButton sexwoman;
	//驾驶员拼音
	@ViewInject(R.id.titleLetter)
	private TextView titleLetter;
	@ViewInject(R.id.titleLettereditText)
	private EditText titleLettereditText;
	//所属车辆
	@ViewInject(R.id.veh)
	private TextView veh;
	@ViewInject(R.id.veheditText)
	private EditText veheditText;
	
	 /**
	  * Holds the three YDriveType items (A, B, C) built in value().
	  */
	 private ArrayAdapter<YDriveType> adapterSpinner;
	/**
	 * Picker dialog from showDialog; onClick dismisses it after its buttons start the camera or
	 * album.
	 */
	private AlertDialog dlg = null;

	@Override // android.app.Activity
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)  
        {  
            switch (requestCode)  
            {  
                case REQEST_CODE_CAMERA:  
                	String fileName = CameraUtil.getRealFilePath();
					if (new File(fileName).exists())
						UniversalImageLoadTool.disPlay("file://" + fileName, driverimage, R.drawable.ic_launcher);
                    break;  
                case REQEST_CODE_ALBUM:  
                    // The album result is a content Uri. Its DATA column gives a file path, and if
                    // the cursor has several rows the last row's path wins. The path is then
                    // cropped under REQEST_CODE_CROP_RESULT.
                    Uri originalUri = null;  
                    String fileName2 = null;  
                    if(data != null){  
	                    originalUri = data.getData();  
	                    ContentResolver cr = getContentResolver();  
	                    Cursor cursor = cr.query(originalUri, null, null, null, null);   //记录指定Uri的查询的SQLiteCursor对象  
	                    if (cursor != null && cursor.moveToFirst())   //从第一行开始遍历  
	                    {  
	                        do  
	                        {  
	                            fileName2 = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));  
	                        }              
	                        while (cursor.moveToNext());  
	                    }  
	                    if (cursor != null) cursor.close();
	                    //裁剪图片  
	                    Intent intent=new Intent(this, CropImageActivity.class);  
	                    intent.putExtra("PATH", "file://" + fileName2);  
	                    startActivityForResult(intent, REQEST_CODE_CROP_RESULT);  
                    }  
                    break;  
                case REQEST_CODE_CROP:  
                	String fileName3 = CameraUtil.getRealFilePath();
					// Shows the captured file at once, then sends the same file to
					// CropImageActivity; nothing happens if no file exists at
					// CameraUtil.getRealFilePath().
					if (new File(fileName3).exists()) {
						UniversalImageLoadTool.disPlay("file://" +fileName3 , driverimage, R.drawable.ic_launcher);
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("PATH", "file://" + fileName3);
						startActivityForResult(intent, REQEST_CODE_CROP_RESULT);
					}
                    break;  
                case REQEST_CODE_CROP_RESULT:  
                    // fileName4 is set from CropUtil even when the file does not exist, and the
                    // edit button's check only tests it for "", so a non-empty path is still
                    // passed to getdriverimageValue.
                    fileName4 = CropUtil.getRealFilePath();
					if (new File(fileName4).exists()) {
						UniversalImageLoadTool.disPlay("file://" + fileName4, driverimage, R.drawable.ic_launcher);
					}
                    break;  
                default:  
                    break;  
            }  
        }  
	}


	/**
	 * Builds a full-width dialog anchored at the bottom. Its content is set after show(), once the
	 * window exists, and the retake, album and cancel buttons are routed to onClick by their ids.
	 */
	public void showDialog(Activity activity) {
		dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		final Window window = dlg.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);

		TextView client_update = (TextView) window.findViewById(R.id.client_update);
		client_update.setText(getResources().getString(R.string.chongxinshangchuan));
		TextView client_del = (TextView) window.findViewById(R.id.client_del);
		client_del.setText(getResources().getString(R.string.benditupian));
		TextView client_cancel = (TextView) window.findViewById(R.id.client_cancel);
		client_update.setOnClickListener(this);
		client_del.setOnClickListener(this);
		client_cancel.setOnClickListener(this);
	}

	// 提交修改数据
	private void setvalue() {
		//修改单击事件
		driver_add.setText(getResources().getString(R.string.xiugai));
		name.setVisibility(View.VISIBLE);
		nameeditText.setVisibility(View.GONE);
		name.setText(nameeditText.getText().toString());
				telhpone.setVisibility(View.VISIBLE);
				telhponeeditText.setVisibility(View.GONE);
				telhpone.setText(telhponeeditText.getText().toString());
				driverCode.setVisibility(View.VISIBLE);
				driverCodeeditText.setVisibility(View.GONE);
				driverCode.setText(driverCodeeditText.getText().toString());
				
				YDriveType.setVisibility(View.VISIBLE);
				YDriveTypeeditText.setVisibility(View.GONE);
				// The label shows ydname, the name of the spinner's last selected item; it is null
				// if the spinner never reported a selection.
				YDriveType.setText(ydname);
				
				YDriverNum.setVisibility(View.VISIBLE);
				YDriverNumeditText.setVisibility(View.GONE);
				YDriverNum.setText(YDriverNumeditText.getText().toString());
				
				
				birthday.setVisibility(View.VISIBLE);
				birthdayeditText.setVisibility(View.GONE);
				birthday.setText(birthdayeditText.getText().toString());
				
				certifDate.setVisibility(View.VISIBLE);
				certifDateeditText.setVisibility(View.GONE);
				certifDate.setText(certifDateeditText.getText().toString());
				
				certifValid.setVisibility(View.VISIBLE);
				certifValideditText.setVisibility(View.GONE);
				certifValid.setText(certifValideditText.getText().toString());
				
				certifValidEnd.setVisibility(View.VISIBLE);
				certifValidEndeditText.setVisibility(View.GONE);
				certifValidEnd.setText(certifValidEndeditText.getText().toString());
				
				
				driverNum.setVisibility(View.VISIBLE);
				driverNumeditText.setVisibility(View.GONE);
				driverNum.setText(driverNumeditText.getText().toString());
				
				group.setVisibility(View.VISIBLE);
				groupeditText.setVisibility(View.GONE);
				group.setText(groupeditText.getText().toString());
				
				idCard.setVisibility(View.VISIBLE);
				idCardeditText.setVisibility(View.GONE);
				idCard.setText(idCardeditText.getText().toString());
				
				qualif.setVisibility(View.VISIBLE);
				qualifeditText.setVisibility(View.GONE);
				qualif.setText(qualifeditText.getText().toString());
				
				remark.setVisibility(View.VISIBLE);
				remarkeditText.setVisibility(View.GONE);
				remark.setText(remarkeditText.getText().toString());
				
				sex.setVisibility(View.VISIBLE);
				sexeditText.setVisibility(View.GONE);
				// sexs is rewritten from sexd so that the next value() call checks the same radio
				// button again.
				sexs=sexd+"";
				if(sexd==0){
					sex.setText(getResources().getString(R.string.woman));
				}else{
					sex.setText(getResources().getString(R.string.man));
				}
				
				
				titleLetter.setVisibility(View.VISIBLE);
				titleLettereditText.setVisibility(View.GONE);
				titleLetter.setText(titleLettereditText.getText().toString());
				
				veh.setVisibility(View.VISIBLE);
				veheditText.setVisibility(View.GONE);
				veh.setText(veheditText.getText().toString());
				
				setServerValue();
	}
	
	// 远程更改数据
	private void setServerValue() {
		dialog = UpdateUi.createLoadingDialog(VhcDriverActivity.this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "2");
		params.addBodyParameter("method", "updateDriverDetail");
		params.addBodyParameter("tableName", "driveritemize");
		// The record id sent is the vehicle id passed to this activity, the same value used as vid
		// when loading.
		params.addBodyParameter("id", "" + vhcId);
		params.addBodyParameter("driverCode", ImgOutputStream.getStr(driverCode.getText().toString()));
		params.addBodyParameter("driverNum", ImgOutputStream.getStr(driverNum.getText().toString()));
		params.addBodyParameter("veh", ImgOutputStream.getStr(veh.getText().toString()));
		params.addBodyParameter("ggroup", ImgOutputStream.getStr(group.getText().toString()));
		params.addBodyParameter("certifDate", ImgOutputStream.getStr(certifDate.getText().toString()));
		params.addBodyParameter("certifValid", ImgOutputStream.getStr(certifValid.getText().toString()));
		params.addBodyParameter("YDriverNum", ImgOutputStream.getStr(YDriverNum.getText()+""));
		params.addBodyParameter("YDriveType", ydkey);
		params.addBodyParameter("titleLetter", ImgOutputStream.getStr(titleLetter.getText().toString()));
		params.addBodyParameter("qualif", ImgOutputStream.getStr(qualif.getText().toString()));
		params.addBodyParameter("name", ImgOutputStream.getStr(name.getText().toString()));
		params.addBodyParameter("sex", sexd+"");
		params.addBodyParameter("birthday", ImgOutputStream.getStr(birthday.getText().toString()));
		params.addBodyParameter("idCard", ImgOutputStream.getStr(idCard.getText().toString()));
		params.addBodyParameter("telhpone", ImgOutputStream.getStr(telhpone.getText().toString()));
		params.addBodyParameter("remark", ImgOutputStream.getStr(remark.getText().toString()));
		params.addBodyParameter("certifValidEnd", ImgOutputStream.getStr(certifValidEnd.getText().toString()));
		params.addBodyParameter("uid", "" + EXData.uid);
		params.addBodyParameter("key", EXData.key);
		params.addBodyParameter("sid", "" + EXData.sid);
		//驾驶员图片数据
		params.addBodyParameter("jsyuploadfileFile", ImgOutputStream.getStr(jsyuploadfileFil));
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				dialog.dismiss();
				ToastUtils.show(VhcDriverActivity.this, getResources().getString(R.string.requestback));
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				if (result != null) {
					JSONObject json = HelpUtil.getJSONObject(result);

					try {
						// On failure the server's "errerType" text is shown as a toast. The labels
						// already hold the new values either way, because setvalue changed them
						// before the request was sent.
						if (json.getBoolean("success")) {
							dialog.dismiss();
						} else {
							ToastUtils.show(VhcDriverActivity.this, json.getString("errerType"));
							dialog.dismiss();
						}
					} catch (Exception e) {
					    dialog.dismiss();
					}
				}
			}
		});
	
	}

	/**
	 * Same visibility switch as setvalue but copies nothing, so labels keep their pre-edit text;
	 * the changed radio choice stays in sexd.
	 */
	private void setvalue2() {
		driver_add.setText(getResources().getString(R.string.xiugai));
		name.setVisibility(View.VISIBLE);
		nameeditText.setVisibility(View.GONE);
		telhpone.setVisibility(View.VISIBLE);
		telhponeeditText.setVisibility(View.GONE);
		driverCode.setVisibility(View.VISIBLE);
		driverCodeeditText.setVisibility(View.GONE);
		
		YDriveType.setVisibility(View.VISIBLE);
		YDriveTypeeditText.setVisibility(View.GONE);
		
		YDriverNum.setVisibility(View.VISIBLE);
		YDriverNumeditText.setVisibility(View.GONE);
		
		
		birthday.setVisibility(View.VISIBLE);
		birthdayeditText.setVisibility(View.GONE);
		
		certifDate.setVisibility(View.VISIBLE);
		certifDateeditText.setVisibility(View.GONE);
		
		certifValid.setVisibility(View.VISIBLE);
		certifValideditText.setVisibility(View.GONE);
		
		certifValidEnd.setVisibility(View.VISIBLE);
		certifValidEndeditText.setVisibility(View.GONE);
		
		
		driverNum.setVisibility(View.VISIBLE);
		driverNumeditText.setVisibility(View.GONE);
		
		group.setVisibility(View.VISIBLE);
		groupeditText.setVisibility(View.GONE);
		
		idCard.setVisibility(View.VISIBLE);
		idCardeditText.setVisibility(View.GONE);
		
		qualif.setVisibility(View.VISIBLE);
		qualifeditText.setVisibility(View.GONE);
		
		remark.setVisibility(View.VISIBLE);
		remarkeditText.setVisibility(View.GONE);
		
		sex.setVisibility(View.VISIBLE);
		sexeditText.setVisibility(View.GONE);
		
		titleLetter.setVisibility(View.VISIBLE);
		titleLettereditText.setVisibility(View.GONE);
		
		veh.setVisibility(View.VISIBLE);
		veheditText.setVisibility(View.GONE);
	}

	/**
	 * Enters edit mode: each label's text is copied into its editor, the spinner is rebuilt and
	 * star is cleared, and the radio buttons are set from sexs.
	 */
	private void value() {
		driver_add.setText(getResources().getString(R.string.wancheng));
		name.setVisibility(View.GONE);
		nameeditText.setVisibility(View.VISIBLE);
		nameeditText.setText(name.getText().toString());
		telhpone.setVisibility(View.GONE);
		telhponeeditText.setVisibility(View.VISIBLE);
		telhponeeditText.setText(telhpone.getText().toString());
		driverCode.setVisibility(View.GONE);
		driverCodeeditText.setVisibility(View.VISIBLE);
		driverCodeeditText.setText(driverCode.getText().toString());
		YDriveType.setVisibility(View.GONE);
		YDriveTypeeditText.setVisibility(View.VISIBLE);
		List<YDriveType> listspinner=new ArrayList<YDriveType>();
		listspinner.add(new YDriveType("A", "大型客车"));
		listspinner.add(new YDriveType("B", "大型货车"));
		listspinner.add(new YDriveType("C", "小型汽车"));
		adapterSpinner = new ArrayAdapter<YDriveType>(VhcDriverActivity.this,android.R.layout.simple_spinner_item, listspinner);
		adapterSpinner .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// star is cleared before setAdapter, so the selection event that follows can preselect the
		// item matching the label.
		star=false;
		YDriveTypeeditText .setAdapter(adapterSpinner);
		YDriveTypeeditText.setOnItemSelectedListener(this);
		
		YDriverNum.setVisibility(View.GONE);
		YDriverNumeditText.setVisibility(View.VISIBLE);
		YDriverNumeditText.setText(YDriverNum.getText().toString());
		
		
		birthday.setVisibility(View.GONE);
		birthdayeditText.setVisibility(View.VISIBLE);
		birthdayeditText.setText(birthday.getText().toString());
		
		certifDate.setVisibility(View.GONE);
		certifDateeditText.setVisibility(View.VISIBLE);
		certifDateeditText.setText(certifDate.getText().toString());
		
		certifValid.setVisibility(View.GONE);
		certifValideditText.setVisibility(View.VISIBLE);
		certifValideditText.setText(certifValid.getText().toString());
		
		certifValidEnd.setVisibility(View.GONE);
		certifValidEndeditText.setVisibility(View.VISIBLE);
		certifValidEndeditText.setText(certifValidEnd.getText().toString());
		
		
		driverNum.setVisibility(View.GONE);
		driverNumeditText.setVisibility(View.VISIBLE);
		driverNumeditText.setText(driverNum.getText().toString());
		
		group.setVisibility(View.GONE);
		groupeditText.setVisibility(View.VISIBLE);
		groupeditText.setText(group.getText().toString());
		
		idCard.setVisibility(View.GONE);
		idCardeditText.setVisibility(View.VISIBLE);
		idCardeditText.setText(idCard.getText().toString());
		
		qualif.setVisibility(View.GONE);
		qualifeditText.setVisibility(View.VISIBLE);
		qualifeditText.setText(qualif.getText().toString());
		
		remark.setVisibility(View.GONE);
		remarkeditText.setVisibility(View.VISIBLE);
		remarkeditText.setText(remark.getText().toString());
		
		sex.setVisibility(View.GONE);
		sexeditText.setVisibility(View.VISIBLE);
		// Only "1", compared without case, checks the male button; any other code, including "0"
		// or "2", checks the female button and sets sexd to 0.
		if(sexs.equalsIgnoreCase("1")){
			sexman.setChecked(true);
			sexwoman.setChecked(false);
			sexd=1;
		}else{
			sexwoman.setChecked(true);
			sexman.setChecked(false);
			sexd=0;
		}
		
		titleLetter.setVisibility(View.GONE);
		titleLettereditText.setVisibility(View.VISIBLE);
		titleLettereditText.setText(titleLetter.getText().toString());
		
		veh.setVisibility(View.GONE);
		veheditText.setVisibility(View.VISIBLE);
		veheditText.setText(veh.getText().toString());
		
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long arg3) {
		if(!star){
			// The match uses the label text, which setValue filled from string resources, so an
			// item is preselected only when that text equals an item value such as 大型客车 exactly;
			// otherwise the spinner stays on its first item, A.
			setSpinnerItemSelectedByValue(YDriveTypeeditText,YDriveType.getText().toString());
			star=true;
		}
		YDriveType yd=(YDriveType) ((Adapter)adapter.getAdapter()).getItem(position);
		ydkey=yd.getKey();
		ydname=yd.getValue();
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		Log.i("TAG", "----------------------------");
	}
	 /**
	  * Selects the first adapter item whose getValue() equals the given text, scanning from index
	  * 0. Every item must be a YDriveType, and if nothing matches the selection is left unchanged.
	  */
	 public static void setSpinnerItemSelectedByValue(Spinner spinner,String value){
	        SpinnerAdapter apsAdapter= spinner. getAdapter(); //得到SpinnerAdapter对象
	        int k= apsAdapter.getCount();
	        for(int i=0;i<k;i++){
	            YDriveType yd=(YDriveType) apsAdapter.getItem(i);
	            if(value.equals(yd.getValue())){
	                spinner.setSelection(i,true);// 默认选中项
	                break;
	            }
	        }
	    }
	 /**
	  * Fetches the permission id list only while GlobalApplication's list is empty, then shows the
	  * edit button when JsonUitl.is(10103020) returns true. A failed request or a false "success"
	  * leaves the list empty and the button hidden, so the next visit asks again.
	  */
	 private void initPower() {
			if(GlobalApplication.getInstance().intlist.size()==0){
				String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("version", "2");
				params.addBodyParameter("method", "loadPermission");
				params.addBodyParameter("uid", "" + EXData.uid);
				params.addBodyParameter("key", EXData.key);
				params.addBodyParameter("sid", "" + EXData.sid);
				http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					private Intent intent = null;
					@Override
					public void onFailure(HttpException error, String message) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						if (result != null) {
							JSONObject json = HelpUtil.getJSONObject(result);
							try {
								if (json.getBoolean("success")) {
									JSONArray data = json.getJSONArray("data");
									for (int i = 0; i < data.length(); i++) {
										// Each array element is turned back into text and parsed
										// again to read its integer "id", which is appended to the
										// shared list.
										int id=HelpUtil.getJSONObject(data.get(i).toString()).getInt("id");
										GlobalApplication.getInstance().intlist.add(id);
									}
									//控制显示
									if(JsonUitl.is(10103020)){
										driver_add.setVisibility(View.VISIBLE);
									}
								} else {
									return;
								}
							} catch (JSONException e) {}
						}
					}
				});
			}else{
				//控制显示
				if(JsonUitl.is(10103020)){
					driver_add.setVisibility(View.VISIBLE);
				}
			}
		}
}
