/*
 * Shows one vehicle's record from the server as read-only text and lets a user with permission
 * switch to an edit form, change the fields or photo, and send the changes back. onCreate reads
 * vhcId and vhcName, starts the permission check that can reveal the edit button, and starts the
 * load request. Once loaded, the record is parsed into GlobalApplication.vehicle and setValue
 * fills the TextViews. The edit button toggles the `is` flag: value() swaps each TextView for its
 * EditText or Spinner, and the next press copies the edits back (setvalue) and posts them
 * (setServerValue). Back while editing only restores the display views (setvalue2). A photo picked
 * by camera or album passes through CropImageActivity, and its path lands in fileName4 for the
 * next save.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Color;
import cn.lantaria.pojo.VehicleItemize;
import cn.lantaria.pojo.Vehicle_hpzl;
import cn.lantaria.pojo.Vehicle_rylb;
import cn.lantaria.pojo.VhcTypes;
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
 * The activity is its own click listener for the back, edit and photo views and for the three rows
 * of the photo dialog, and onClick tells them apart by view id.
 */
public class VhcInfoActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.ex_jiankong_vhcinfotitle)
	private TextView ex_jiankong_vhcinfotitle;
	@ViewInject(R.id.ex_vhcinfo_backBtn)
	private Button ex_vhcinfo_backBtn;
	@ViewInject(R.id.vhcinfo_add)
	private TextView vhcinfo_add;
	@ViewInject(R.id.roadlicn)
	private TextView roadlicn;
	@ViewInject(R.id.roadlicneditText)
	private EditText roadlicneditText;
	@ViewInject(R.id.companyname)
	private TextView companyname;
	@ViewInject(R.id.companynameditText)
	private EditText companynameditText;
	@ViewInject(R.id.appointTon)
	private TextView appointTon;
	@ViewInject(R.id.appointToneditText)
	private EditText appointToneditText;
	@ViewInject(R.id.cargoType)
	private TextView cargoType;
	@ViewInject(R.id.cargoTypeeditText)
	private Spinner cargoTypeeditText;
	@ViewInject(R.id.chassisCode)
	private TextView chassisCode;
	@ViewInject(R.id.chassisCodeeditText)
	private EditText chassisCodeeditText;
	@ViewInject(R.id.dayN)
	private TextView dayN;
	@ViewInject(R.id.dayNeditText)
	private EditText dayNeditText;
	@ViewInject(R.id.engineCode)
	private TextView engineCode;
	@ViewInject(R.id.engineCodeeditText)
	private EditText engineCodeeditText;
	@ViewInject(R.id.fuelType)
	private TextView fuelType;
	@ViewInject(R.id.fuelTypeeditText)
	private Spinner fuelTypeeditText;
	@ViewInject(R.id.hkOil)
	private TextView hkOil;
	@ViewInject(R.id.hkOileditText)
	private EditText hkOileditText;
	@ViewInject(R.id.opLicense)
	private TextView opLicense;
	@ViewInject(R.id.opLicenseeditText)
	private EditText opLicenseeditText;
	@ViewInject(R.id.passspace)
	private TextView passspace;
	@ViewInject(R.id.passspaceeditText)
	private EditText passspaceeditText;
	@ViewInject(R.id.producer)
	private TextView producer;
	@ViewInject(R.id.producereditText)
	private EditText producereditText;
	/**
	 * Bound to the same id as roadlicn, so both fields name one view. setvalue writes the edited
	 * road licence into roadlicn and setServerValue reads it back through roadLicN.
	 */
	@ViewInject(R.id.roadlicn)
	private TextView roadLicN;
	@ViewInject(R.id.roadValid)
	private TextView roadValid;
	@ViewInject(R.id.roadValideditText)
	private EditText roadValideditText;
	@ViewInject(R.id.singleDistace)
	private TextView singleDistace;
	@ViewInject(R.id.singleDistaceeditText)
	private EditText singleDistaceeditText;
	@ViewInject(R.id.techLevel)
	private TextView techLevel;
	@ViewInject(R.id.techLeveleditText)
	private EditText techLeveleditText;
	@ViewInject(R.id.techLevelvalid)
	private TextView techLevelvalid;
	@ViewInject(R.id.techLevelvalideditText)
	private EditText techLevelvalideditText;
	@ViewInject(R.id.vehBrand)
	private TextView vehBrand;
	@ViewInject(R.id.vehBrandeditText)
	private EditText vehBrandeditText;
	@ViewInject(R.id.vehCapacity)
	private TextView vehCapacity;
	@ViewInject(R.id.vehCapacityeditText)
	private EditText vehCapacityeditText;
	@ViewInject(R.id.vehInsure)
	private TextView vehInsure;
	@ViewInject(R.id.vehInsureeditText)
	private EditText vehInsureeditText;
	@ViewInject(R.id.vehLength)
	private TextView vehLength;
	@ViewInject(R.id.vehLengtheditText)
	private EditText vehLengtheditText;
	@ViewInject(R.id.vehcode)
	private TextView vehcode;
	@ViewInject(R.id.vehcodeeditText)
	private EditText vehcodeeditText;
	/**
	 * vehiColor and vehtype have no editor view, so they stay visible in both modes. Their ids
	 * reach the update request only through the lookups in setValue.
	 */
	@ViewInject(R.id.vehiColor)
	private TextView vehiColor;
	@ViewInject(R.id.vehtype)
	private TextView vehtype;
	@ViewInject(R.id.vin)
	private TextView vin;
	@ViewInject(R.id.vineditText)
	private EditText vineditText;
	@ViewInject(R.id.capacity)
	private TextView capacity;
	@ViewInject(R.id.capacityeditText)
	private EditText capacityeditText;
	@ViewInject(R.id.imgveh)
	private ImageView imgveh;
	/**
	 * Loads the vehicle photo into imgveh. The cache is cleared in onCreate, so the photo is
	 * fetched again rather than taken from an earlier cached copy.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Full photo URL built by setValue and passed to ImageShower under the extra "str". It stays
	 * empty until the record has loaded.
	 */
	private String str = "";
	/**
	 * Vehicle id from the launching intent, or -1 when the extra is absent. It is sent as "vid"
	 * when loading and as "id" when updating.
	 */
	private int vhcId;
	private String vhcName;
	/**
	 * Loading dialog shared by getValue and setServerValue. Each request assigns a new one here,
	 * and the callbacks dismiss whichever dialog the field holds at that moment.
	 */
	private Dialog dialog;
	/**
	 * Value sent as "uploadfileFile" in the update. It is the ImgOutputStream result for the
	 * cropped photo, or empty when no cropped photo exists.
	 */
	private String uploadfileFile="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vhc_info);
		// Must run before any injected field is touched, otherwise the views below are still null.
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.clearCache();
		Intent intent = getIntent();
		// A missing extra yields -1, which is then sent to the server as is.
		vhcId = intent.getIntExtra("vhcId", -1);
		vhcName = intent.getStringExtra("vhcName");
		// Appends the vehicle name in brackets to the title; a null name appears as the text
		// "null".
		ex_jiankong_vhcinfotitle.setText(getResources().getString(
				R.string.ex_jiankong_vhcinfo)
				+ "(" + vhcName + ")");
		ex_vhcinfo_backBtn.setOnClickListener(this);
		// Hidden until initPower confirms the permission. Both that check and getValue are
		// asynchronous, so the button may appear before or after the data.
		vhcinfo_add.setVisibility(View.GONE);
		vhcinfo_add.setOnClickListener(this);
		initPower();
		imgveh.setOnClickListener(this);
		getValue();
		// With focus-in-touch-mode off, a tap on a date field goes straight to its @OnClick
		// handler instead of first taking focus and raising the keyboard.
		techLevelvalideditText.setFocusableInTouchMode(false);
		roadValideditText.setFocusableInTouchMode(false);
	}

	@OnClick(R.id.techLevelvalideditText)
	public void birthdayeditTextOnClick(View view) {
		EditTextOnClick.onClickEditText(techLevelvalideditText,
				VhcInfoActivity.this);
	}

	/**
	 * Same pattern as the handler above, for the road validity field.
	 */
	@OnClick(R.id.roadValideditText)
	public void certifDateeditTextOnClick(View view) {
		EditTextOnClick.onClickEditText(roadValideditText, VhcInfoActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ex_vhcinfo_backBtn:
			// Outside edit mode, back closes the screen. In edit mode it only restores the display
			// views without copying the edits, and the screen stays open.
			if (!is)
				finish();
			else {
				setvalue2();
				is = false;
			}
			break;
		case R.id.vhcinfo_add:
			// The first press enters edit mode. The second press saves: it converts the cropped
			// photo if there is one, copies the edits into the TextViews, and posts them.
			if (!is) {
				is = true;
				value();
			} else {
				is = false;
				// fileName4 keeps the last cropped path across edit sessions, because no shown
				// code clears it after a save.
				if (fileName4.equalsIgnoreCase("")) 
				{
					uploadfileFile = "";
				} 
				else 
				{
					getdriverimageValue(fileName4);
				}
				setvalue();
			}
			break;
		case R.id.imgveh:
			// In edit mode a photo tap opens the replace/local-picture sheet. In display mode it
			// opens the full-screen viewer with the URL held in str.
			if (is) {
				showDialog(VhcInfoActivity.this);
			} else {
				startActivity(new Intent(this, ImageShower.class).putExtra(
						"str", str));
			}
			break;
		// The camera intent is started with REQEST_CODE_CROP, so its result goes through the crop
		// branch of onActivityResult, not the camera branch.
		case R.id.client_update:
			startActivityForResult(CameraUtil.getCameraIntent(),
					REQEST_CODE_CROP);
			dlg.dismiss();
			break;
		// The album pick returns a content Uri that onActivityResult turns into a file path before
		// cropping.
		case R.id.client_del:
			startActivityForResult(CameraUtil.getAlbumIntent(),
					REQEST_CODE_ALBUM);
			dlg.dismiss();
			break;
		// The three dialog rows share this listener because showDialog registers the activity as
		// their click handler.
		case R.id.client_cancel:
			dlg.dismiss();
			break;
		}
	}

	/**
	 * Stores whatever ImgOutputStream produces for the file, and setServerValue later sends it as
	 * the upload field.
	 */
	private void getdriverimageValue(String filename) {
		uploadfileFile = ImgOutputStream.imgOutputStream(filename);
	}

	/**
	 * Edit-mode flag. It is set by the first edit press and cleared by saving or by back.
	 */
	private boolean is;

	/**
	 * Posts method loadDriver with the session's uid and key and the vehicle id. The reply's
	 * "vehicle" object is handed to analyzeJsonData.
	 */
	private void getValue() {
		dialog = UpdateUi.createLoadingDialog(VhcInfoActivity.this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "loadDriver");
		params.addBodyParameter("uid", EXData.uid + "");
		params.addBodyParameter("key", EXData.key + "");
		params.addBodyParameter("vid", vhcId + "");
		// The logged query string leaves out the key parameter.
		Log.i("TAG", url + "?version=" + EXData.version + "&method=loadDriver"
				+ "&uid=" + EXData.uid + "&vid=" + vhcId);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> res) {
				dialog.dismiss();
				String result = res.result;
				// A null body leaves the screen empty, since the dialog was already dismissed
				// above.
				if (result != null) {
					try 
					{
						JSONObject jsonObject = HelpUtil.getJSONObject(result);
						boolean success = jsonObject.getBoolean("success");
						if (success) 
						{
							JSONObject data2;
							try 
							{
								// A reply without a "vehicle" object gives null here instead of
								// aborting, and analyzeJsonData is still called.
								data2 = jsonObject.getJSONObject("vehicle");
							} catch (Exception e) 
							{
								data2 = null;
							}
							analyzeJsonData(data2);						
						} 
						else 
						{
							dialog.dismiss();
						}
					} catch (JSONException e) 
					{
					   dialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
        		ToastUtils.show(VhcInfoActivity.this, getResources().getString(R.string.requestback));
			}
		});
	}

	/**
	 * Parses the vehicle JSON with Gson into VehicleItemize and stores it on GlobalApplication,
	 * which is where setValue reads it. A null argument makes data2.toString() throw, and the
	 * catch absorbs it, so nothing is displayed and only the dialog is closed.
	 */
	private void analyzeJsonData(JSONObject data2) {
		try 
		{
			Gson gson=new Gson();
			VehicleItemize vhc=gson.fromJson(data2.toString(), VehicleItemize.class);
			GlobalApplication.getInstance(getApplicationContext()).vehicle = vhc;
			if (null!=data2) 
			{
				// Any exception thrown by setValue, such as a non-numeric code in parseInt, is
				// also caught here, leaving the remaining fields at their layout defaults.
				setValue();
			} 
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		dialog.dismiss();
	}

	/**
	 * Fills every display TextView from GlobalApplication.vehicle. Coded fields (cargo, fuel,
	 * colour, type) are resolved to names through the lists in EXData. Colour and type also record
	 * the id and name that setServerValue and setvalue use later.
	 */
	private void setValue() {
		VehicleItemize vehicle = GlobalApplication.getInstance(
				getApplicationContext()).vehicle;
		try 
		{
			// The URL is a fixed base path plus the image name from the record. It is kept in str
			// so the viewer opens the same address.
			str = "http://app.vendor.example/synthReports/imageUpload/"
					+ vehicle.getImage();
			// On a failed load the callback falls back to the tx drawable. The catch below covers
			// exceptions thrown while starting the load.
			bitmapUtils.display(imgveh, str,
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView imgview,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							imgview.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView imgview, String uri,
								Drawable drawable) {
							imgview.setImageResource(R.drawable.tx);
						}
					});
		} 
		catch (Exception e) 
		{
			imgveh.setImageResource(R.drawable.tx);
		}
		// `+ "".trim()` trims only the empty literal, so it just turns the value into a string.
		// For example, 12 becomes "12", a null becomes "null", and surrounding spaces in the value
		// are kept.
		appointTon.setText(vehicle.getAppointTon() + "".trim());
		capacity.setText(vehicle.getCapacity() + "".trim());
		List<Vehicle_hpzl> hbzl = EXData.hpzllist;
		// Finds the entry whose id equals the record's cargo type, using a difference of 0 to test
		// equality. If nothing matches, cargoType keeps its previous text.
		for (Vehicle_hpzl vehicle_hbzl : hbzl)
		 {
			if ((vehicle_hbzl.getId() - vehicle.getCargoType()) == 0) 
			{
				cargoType.setText(vehicle_hbzl.getName() + "".trim());
				break;
			}
		}
		chassisCode.setText(vehicle.getChassisCode() + "".trim());
		companyname.setText(vehicle.getCompanyname() + "".trim());
		dayN.setText(vehicle.getDayN() + "".trim());
		engineCode.setText(vehicle.getEngineCode() + "".trim());
		List<Vehicle_rylb> rylb = EXData.rylblist;
		for (Vehicle_rylb vehicle_rylb : rylb)
		{
			// The fuel type arrives as a string and is parsed here. For example, "2" selects the
			// rylb entry with id 2. A non-numeric value throws, which stops setValue, and
			// analyzeJsonData catches it.
			if ((vehicle_rylb.getId() - Integer.parseInt(vehicle
					.getFuelType())) == 0)
			{
				fuelType.setText(vehicle_rylb.getName() + "".trim());
				break;
			}
		}
		hkOil.setText(vehicle.getHkOil() + "".trim());
		opLicense.setText(vehicle.getOpLicense() + "".trim());
		passspace.setText(vehicle.getPassspace() + "".trim());
		producer.setText(vehicle.getProducer() + "".trim());
		roadLicN.setText(vehicle.getRoadLicN() + "".trim());
		roadValid.setText(vehicle.getRoadValid() + "".trim());
		singleDistace.setText(vehicle.getSingleDistace() + "".trim());
		techLevel.setText(vehicle.getTechLevel() + "".trim());
		techLevelvalid.setText(vehicle.getTechLevelvalid() + "".trim());
		vehBrand.setText(vehicle.getVehBrand() + "".trim());
		vehCapacity.setText(vehicle.getVehCapacity() + "".trim());
		vehInsure.setText(vehicle.getVehInsure() + "".trim());
		vehLength.setText(vehicle.getVehLength() + "".trim());
		vehcode.setText(vehicle.getVehcode() + "".trim());
		List<Color> color = EXData.colorlist;
		for (Color color2 : color) 
		{
			// Besides showing the colour name, this keeps colorid and colorname. No editor changes
			// them, so the update sends the colour exactly as loaded.
			if ((color2.getId() - Integer.parseInt(vehicle.getVehiColor())) == 0) {
				vehiColor.setText(color2.getValue() + "".trim());
				colorid = color2.getId();
				colorname = color2.getValue();
				break;
			}
		}
		List<VhcTypes> vhctype = EXData.vhctypelist;
		for (VhcTypes vhcTypes : vhctype) 
		{
			// The same lookup for the vehicle type. It shows getUse() and keeps vehtypeid and
			// vehtypename for saving.
			if ((vhcTypes.getId() - Integer.parseInt(vehicle.getVehtype())) == 0) 
			{
				vehtype.setText(vhcTypes.getUse() + "".trim());
				vehtypeid = vhcTypes.getId();
				vehtypename = vhcTypes.getUse();
				break;
			}
		}
		vin.setText(vehicle.getVin() + "".trim());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Request codes for startActivityForResult. Only ALBUM, CROP and CROP_RESULT are started from
	 * the code shown here.
	 */
	private static final int REQEST_CODE_CAMERA = 100;
	private static final int REQEST_CODE_ALBUM = 101;
	private static final int REQEST_CODE_CROP = 102;
	private static final int REQEST_CODE_CROP_RESULT = 103;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so imgveh and fileName4 keep their earlier
		// state.
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) 
			{
			// Shows the file at CameraUtil's path if it exists, without cropping it.
			case REQEST_CODE_CAMERA:
				String fileName = CameraUtil.getRealFilePath();
				if (new File(fileName).exists()) 
				{
					UniversalImageLoadTool.disPlay("file://" + fileName,
							imgveh, R.drawable.ic_launcher);
				}
				break;
			// The picked Uri is queried for its file path and the file is sent to
			// CropImageActivity. Its result comes back under REQEST_CODE_CROP_RESULT.
			case REQEST_CODE_ALBUM:
				String fileName2 = null;
				if (data != null) {
					Uri originalUri = data.getData();
					ContentResolver cr = this.getContentResolver();
					Cursor cursor = cr.query(originalUri,
							null, null, null, null);
					// Walks every row and keeps the DATA column of the last one; a single-image
					// Uri normally has one row.
					if (cursor != null && cursor.moveToFirst()) {
						do {
							fileName2 = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						} while (cursor.moveToNext());
					}
					// The cursor is closed before the crop activity starts, whether or not it had
					// rows.
					if (cursor != null) cursor.close();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("PATH", "file://" + fileName2);
					startActivityForResult(intent, REQEST_CODE_CROP_RESULT);
				}
				break;
			// The camera photo is shown at once as a preview and then passed to the cropper.
			case REQEST_CODE_CROP:
				String fileName3 = CameraUtil.getRealFilePath();
				if (new File(fileName3).exists()) {
					UniversalImageLoadTool.disPlay("file://" + fileName3,
							imgveh, R.drawable.ic_launcher);
					Intent intent1 = new Intent(this, CropImageActivity.class);
					intent1.putExtra("PATH", "file://" + fileName3);
					startActivityForResult(intent1, REQEST_CODE_CROP_RESULT);
				}
				break;
			// The cropped file path becomes fileName4, which the next save converts into
			// uploadfileFile.
			case REQEST_CODE_CROP_RESULT:
				fileName4 = CropUtil.getRealFilePath();
				if (new File(fileName4).exists()) {
					UniversalImageLoadTool.disPlay("file://" + fileName4,
							imgveh, R.drawable.ic_launcher);
				}
				break;
			}
		}
	}

	private AlertDialog dlg;

	/**
	 * Builds a bottom sheet from item_client_update whose rows start the camera, open the album,
	 * or cancel. Each row reports back to onClick.
	 */
	public void showDialog(Activity activity) {
		dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		// Full-width sheet anchored at the bottom of the screen
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The custom layout is set after show(), so it replaces the dialog's default content.
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);
		TextView client_update = (TextView) window
				.findViewById(R.id.client_update);
		client_update.setText(getResources().getString(R.string.chongxinshangchuan));
		TextView client_del = (TextView) window.findViewById(R.id.client_del);
		client_del.setText(getResources().getString(R.string.benditupian));
		TextView client_cancel = (TextView) window
				.findViewById(R.id.client_cancel);
		client_update.setOnClickListener(this);
		client_del.setOnClickListener(this);
		client_cancel.setOnClickListener(this);
	}

	/**
	 * Leaves edit mode and keeps the edits. It copies each EditText into its TextView, restores
	 * the display views, then posts the TextView contents. The copy must come first because
	 * setServerValue reads the TextViews, not the editors.
	 */
	private void setvalue() 
	{
		vhcinfo_add.setText(getResources().getString(R.string.xiugai));
		roadlicn.setVisibility(View.VISIBLE);
		roadlicneditText.setVisibility(View.GONE);
		roadlicn.setText(roadlicneditText.getText().toString());
		companyname.setVisibility(View.VISIBLE);
		companynameditText.setVisibility(View.GONE);
		companyname.setText(companynameditText.getText().toString());
		appointTon.setVisibility(View.VISIBLE);
		appointToneditText.setVisibility(View.GONE);
		appointTon.setText(appointToneditText.getText().toString());
		cargoType.setVisibility(View.VISIBLE);
		cargoTypeeditText.setVisibility(View.GONE);
		// Cargo and fuel take the names picked in the spinners (hpzlname, rylbname). Colour and
		// type show the unchanged names from setValue.
		cargoType.setText(hpzlname);
		chassisCode.setVisibility(View.VISIBLE);
		chassisCodeeditText.setVisibility(View.GONE);
		chassisCode.setText(chassisCodeeditText.getText().toString());
		dayN.setVisibility(View.VISIBLE);
		dayNeditText.setVisibility(View.GONE);
		dayN.setText(dayNeditText.getText().toString());
		engineCode.setVisibility(View.VISIBLE);
		engineCodeeditText.setVisibility(View.GONE);
		engineCode.setText(engineCodeeditText.getText().toString());
		fuelType.setVisibility(View.VISIBLE);
		fuelTypeeditText.setVisibility(View.GONE);
		fuelType.setText(rylbname);
		hkOil.setVisibility(View.VISIBLE);
		hkOileditText.setVisibility(View.GONE);
		hkOil.setText(hkOileditText.getText().toString());
		opLicense.setVisibility(View.VISIBLE);
		opLicenseeditText.setVisibility(View.GONE);
		opLicense.setText(opLicenseeditText.getText().toString());
		passspace.setVisibility(View.VISIBLE);
		passspaceeditText.setVisibility(View.GONE);
		passspace.setText(passspaceeditText.getText().toString());
		producer.setVisibility(View.VISIBLE);
		producereditText.setVisibility(View.GONE);
		producer.setText(producereditText.getText().toString());
		roadValid.setVisibility(View.VISIBLE);
		roadValideditText.setVisibility(View.GONE);
		roadValid.setText(roadValideditText.getText().toString());
		singleDistace.setVisibility(View.VISIBLE);
		singleDistaceeditText.setVisibility(View.GONE);
		singleDistace.setText(singleDistaceeditText.getText().toString());
		techLevel.setVisibility(View.VISIBLE);
		techLeveleditText.setVisibility(View.GONE);
		techLevel.setText(techLeveleditText.getText().toString());
		techLevelvalid.setVisibility(View.VISIBLE);
		techLevelvalideditText.setVisibility(View.GONE);
		techLevelvalid.setText(techLevelvalideditText.getText().toString());
		vehBrand.setVisibility(View.VISIBLE);
		vehBrandeditText.setVisibility(View.GONE);
		vehBrand.setText(vehBrandeditText.getText().toString());
		vehCapacity.setVisibility(View.VISIBLE);
		vehCapacityeditText.setVisibility(View.GONE);
		vehCapacity.setText(vehCapacityeditText.getText().toString());
		vehInsure.setVisibility(View.VISIBLE);
		vehInsureeditText.setVisibility(View.GONE);
		vehInsure.setText(vehInsureeditText.getText().toString());
		vehLength.setVisibility(View.VISIBLE);
		vehLengtheditText.setVisibility(View.GONE);
		vehLength.setText(vehLengtheditText.getText().toString());
		vehcode.setVisibility(View.VISIBLE);
		vehcodeeditText.setVisibility(View.GONE);
		vehcode.setText(vehcodeeditText.getText().toString());
		vehiColor.setVisibility(View.VISIBLE);
		vehiColor.setText(colorname);
		vehtype.setVisibility(View.VISIBLE);
		vehtype.setText(vehtypename);
		vin.setVisibility(View.VISIBLE);
		vineditText.setVisibility(View.GONE);
		vin.setText(vineditText.getText().toString());
		capacity.setVisibility(View.VISIBLE);
		capacityeditText.setVisibility(View.GONE);
		capacity.setText(capacityeditText.getText().toString());
		// Called last so the request carries the text just copied into the display views.
		setServerValue();
	}

	/**
	 * Leaves edit mode without keeping the edits. It only swaps visibility, so the TextViews still
	 * hold the values from before editing.
	 */
	private void setvalue2() 
	{
		vhcinfo_add.setText(getResources().getString(R.string.xiugai));
		
		roadlicn.setVisibility(View.VISIBLE);
		roadlicneditText.setVisibility(View.GONE);
		
		companyname.setVisibility(View.VISIBLE);
		companynameditText.setVisibility(View.GONE);
		
		appointTon.setVisibility(View.VISIBLE);
		appointToneditText.setVisibility(View.GONE);
		
		cargoType.setVisibility(View.VISIBLE);
		cargoTypeeditText.setVisibility(View.GONE);
		
		chassisCode.setVisibility(View.VISIBLE);
		chassisCodeeditText.setVisibility(View.GONE);
		
		dayN.setVisibility(View.VISIBLE);
		dayNeditText.setVisibility(View.GONE);
		
		engineCode.setVisibility(View.VISIBLE);
		engineCodeeditText.setVisibility(View.GONE);
		
		fuelType.setVisibility(View.VISIBLE);
		fuelTypeeditText.setVisibility(View.GONE);
		
		hkOil.setVisibility(View.VISIBLE);
		hkOileditText.setVisibility(View.GONE);
		
		opLicense.setVisibility(View.VISIBLE);
		opLicenseeditText.setVisibility(View.GONE);
		
		passspace.setVisibility(View.VISIBLE);
		passspaceeditText.setVisibility(View.GONE);
		
		producer.setVisibility(View.VISIBLE);
		producereditText.setVisibility(View.GONE);
		
		roadValid.setVisibility(View.VISIBLE);
		roadValideditText.setVisibility(View.GONE);
		
		singleDistace.setVisibility(View.VISIBLE);
		singleDistaceeditText.setVisibility(View.GONE);
		
		techLevel.setVisibility(View.VISIBLE);
		techLeveleditText.setVisibility(View.GONE);
		
		techLevelvalid.setVisibility(View.VISIBLE);
		techLevelvalideditText.setVisibility(View.GONE);
		
		vehBrand.setVisibility(View.VISIBLE);
		vehBrandeditText.setVisibility(View.GONE);
		
		vehCapacity.setVisibility(View.VISIBLE);
		vehCapacityeditText.setVisibility(View.GONE);
		
		vehInsure.setVisibility(View.VISIBLE);
		vehInsureeditText.setVisibility(View.GONE);
		
		vehLength.setVisibility(View.VISIBLE);
		vehLengtheditText.setVisibility(View.GONE);
		
		vehcode.setVisibility(View.VISIBLE);
		vehcodeeditText.setVisibility(View.GONE);
		
		vehiColor.setVisibility(View.VISIBLE);
		vehtype.setVisibility(View.VISIBLE);
		vin.setVisibility(View.VISIBLE);
		vineditText.setVisibility(View.GONE);
		
		capacity.setVisibility(View.VISIBLE);
		capacityeditText.setVisibility(View.GONE);
			
	}
	/**
	 * Path of the last cropped photo. It is empty until a crop result arrives.
	 */
	private String fileName4="";
	/**
	 * Posts method updateVehicleDetail with every field read from the display TextViews and passed
	 * through ImgOutputStream.getStr. Coded fields are sent as the ids hpzlid, rylbid, colorid and
	 * vehtypeid. Success just closes the dialog; a false "success" shows the server's "errerType"
	 * text.
	 */
	private void setServerValue() 
	{
		dialog = UpdateUi.createLoadingDialog(VhcInfoActivity.this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The version here is the literal 2, whereas getValue sends EXData.version.
		params.addBodyParameter("version", 2 + "");
		params.addBodyParameter("method", "updateVehicleDetail");
		params.addBodyParameter("id", vhcId + "");
		params.addBodyParameter("vehcode", ImgOutputStream.getStr(vehcode.getText().toString())
				);
		params.addBodyParameter("vehBrand", ImgOutputStream.getStr(vehBrand.getText().toString()));
		params.addBodyParameter("producer", ImgOutputStream.getStr(producer.getText().toString()));
		// Integer ids are turned into strings with + "", so an id that was never set is sent as
		// "null".
		params.addBodyParameter("vehtype", vehtypeid + "");
		params.addBodyParameter("opLicense", ImgOutputStream.getStr(opLicense.getText().toString()));
		params.addBodyParameter("techLevel", ImgOutputStream.getStr(techLevel.getText().toString()));
		params.addBodyParameter("techLevelvalid", ImgOutputStream.getStr(techLevelvalid.getText()
						.toString()));
		params.addBodyParameter("vin", ImgOutputStream.getStr(vin.getText().toString()));
		params.addBodyParameter("capacity", ImgOutputStream.getStr(capacity.getText().toString()));
		params.addBodyParameter("hkOil", ImgOutputStream.getStr(hkOil.getText().toString()));
		params.addBodyParameter("vehLength", ImgOutputStream.getStr(vehLength.getText().toString()));
		params.addBodyParameter("vehiColor", colorid + "");
		params.addBodyParameter("fuelType", rylbid + "");
		params.addBodyParameter("engineCode", ImgOutputStream.getStr(engineCode.getText().toString()));
		params.addBodyParameter("chassisCode", ImgOutputStream.getStr(chassisCode.getText().toString()));
		params.addBodyParameter("singleDistace", ImgOutputStream.getStr(singleDistace.getText().toString()));
		params.addBodyParameter("cargoType", hpzlid + "");
		params.addBodyParameter("appointTon", ImgOutputStream.getStr(appointTon.getText().toString()));
		params.addBodyParameter("passspace", ImgOutputStream.getStr(passspace.getText().toString()));
		params.addBodyParameter("dayN", ImgOutputStream.getStr(dayN.getText().toString()));
		params.addBodyParameter("vehCapacity", ImgOutputStream.getStr(vehCapacity.getText().toString()));
		params.addBodyParameter("companyname", ImgOutputStream.getStr(companyname.getText().toString()));
		params.addBodyParameter("roadLicN", ImgOutputStream.getStr(roadLicN.getText().toString()));
		params.addBodyParameter("roadValid", ImgOutputStream.getStr(roadValid.getText().toString()));
		params.addBodyParameter("vehInsure", ImgOutputStream.getStr(vehInsure.getText().toString()));
		params.addBodyParameter("uid", EXData.uid + "");
		params.addBodyParameter("key", EXData.key);
		params.addBodyParameter("sid", EXData.sid + "");
		// The converted photo string, or whatever getStr returns for an empty string when no crop
		// was made.
		params.addBodyParameter("uploadfileFile", ImgOutputStream.getStr(uploadfileFile));
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> res) {
				String result = res.result;
				if (result != null) {
					JSONObject json = HelpUtil.getJSONObject(result);
					try 
					{
						// A malformed reply or a missing "errerType" throws, and the catch only
						// closes the dialog, with no toast.
						if (json.getBoolean("success"))
						{
							dialog.dismiss();
						} 
						else 
						{
							ToastUtils
									.show(VhcInfoActivity.this, json.getString("errerType"));
							 dialog.dismiss();
						}
					} catch (Exception e)
					{
						 dialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(VhcInfoActivity.this, getResources().getString(R.string.requestback));
			}
		});
	}

	/**
	 * Adapters built each time edit mode is entered. Only the cargo and fuel adapters are created
	 * in the code shown.
	 */
	private ArrayAdapter<Vehicle_hpzl> adapterSpinnerhpzl;
	private ArrayAdapter<Vehicle_rylb> adapterSpinnerrylb;
	private ArrayAdapter<VhcTypes> adapterSpinnervhctype;
	private ArrayAdapter<Color> adapterSpinnercolor;

	/**
	 * Enters edit mode. Each EditText is seeded from its TextView, and the cargo and fuel spinners
	 * are filled from EXData lists. Colour and type stay as read-only text.
	 */
	private void value() {
		vhcinfo_add.setText(getResources().getString(R.string.wancheng));
		roadlicn.setVisibility(View.GONE);
		roadlicneditText.setVisibility(View.VISIBLE);
		roadlicneditText.setText(roadlicn.getText().toString());
		companyname.setVisibility(View.GONE);
		companynameditText.setVisibility(View.VISIBLE);
		companynameditText.setText(companyname.getText().toString());
		appointTon.setVisibility(View.GONE);
		appointToneditText.setVisibility(View.VISIBLE);
		appointToneditText.setText(appointTon.getText().toString());
		cargoType.setVisibility(View.GONE);
		cargoTypeeditText.setVisibility(View.VISIBLE);
		// Copies the entries into new Vehicle_hpzl objects so the spinner works on its own list,
		// not on EXData.hpzllist.
		List<Vehicle_hpzl> listspinner2 = new ArrayList<Vehicle_hpzl>();
		for (int i = 0; i < EXData.hpzllist.size(); i++) 
		{
			listspinner2.add(new Vehicle_hpzl(EXData.hpzllist.get(i).getId(), EXData.hpzllist.get(i).getName()));
		}
		adapterSpinnerhpzl=new ArrayAdapter<Vehicle_hpzl>(this,
				android.R.layout.simple_spinner_item, listspinner2);
		adapterSpinnerhpzl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cargoTypeeditText.setAdapter(adapterSpinnerhpzl);
		cargoTypeeditText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
          @Override
          public void onItemSelected(AdapterView<?> parent, View view,
                  int position, long id) 
          {
              // On the first call, preselect the entry matching the displayed cargo type
			  if (firstCargoTypeSelection) 
			  {
				firstCargoTypeSelection = false;	
				SpinnerAdapter apsAdapter1 = cargoTypeeditText.getAdapter();
				int k1 = apsAdapter1.getCount();
				// The first list entry is the default when no name matches the displayed text. An
				// empty hpzllist makes get(0) throw.
				Vehicle_hpzl hpzl1 = EXData.hpzllist.get(0);
			    	hpzlid = hpzl1.getId();
			    	hpzlname = hpzl1.getName();
			    	for (int i = 0; i < k1; i++) 
			    	{
			    		Vehicle_hpzl hpzl = (Vehicle_hpzl) apsAdapter1.getItem(i);
						if (cargoType.getText().toString().trim()
								.equals(hpzl.getName().trim())) 
						{
							// setSelection fires onItemSelected again. Because the flag is now
							// false, that call takes the else branch and sets the same id and name
							// from the position.
							cargoTypeeditText.setSelection(i, true);// 默认选中项
							hpzlid = hpzl.getId();
							hpzlname = hpzl.getName();
							break;
						}
					}
			  }			
			  else
			  {
			    	// Later selections read the chosen item straight from the adapter and record
			    	// its id and name for saving.
			    	Vehicle_hpzl hpzl=(Vehicle_hpzl) ((Adapter) parent.getAdapter()).getItem(position);
					hpzlid = hpzl.getId();
					hpzlname = hpzl.getName();
			  }
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent)
          {
          }
      });
		chassisCode.setVisibility(View.GONE);
		chassisCodeeditText.setVisibility(View.VISIBLE);
		chassisCodeeditText.setText(chassisCode.getText().toString());
		dayN.setVisibility(View.GONE);
		dayNeditText.setVisibility(View.VISIBLE);
		dayNeditText.setText(dayN.getText().toString());
		engineCode.setVisibility(View.GONE);
		engineCodeeditText.setVisibility(View.VISIBLE);
		engineCodeeditText.setText(engineCode.getText().toString());
		fuelType.setVisibility(View.GONE);
		fuelTypeeditText.setVisibility(View.VISIBLE);
		List<Vehicle_rylb> listspinner1 = new ArrayList<Vehicle_rylb>();
		for (int i = 0; i < EXData.rylblist.size(); i++) 
		{
			listspinner1.add(new Vehicle_rylb(EXData.rylblist.get(i).getId(), EXData.rylblist.get(i).getName()));
		}
		adapterSpinnerrylb = new ArrayAdapter<Vehicle_rylb>(this,
				android.R.layout.simple_spinner_item, listspinner1);
		adapterSpinnerrylb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fuelTypeeditText.setAdapter(adapterSpinnerrylb);
		fuelTypeeditText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) 
            {
        	  // Mirrors the cargo spinner. The first callback defaults to the first fuel entry and
        	  // then selects the entry whose name equals the displayed fuel type.
        	  if (firstFuelTypeSelection) 
			  {
				firstFuelTypeSelection = false;	
				SpinnerAdapter apsAdapter2 = fuelTypeeditText.getAdapter();
				int k2 = apsAdapter2.getCount();
				Vehicle_rylb rylb1 = EXData.rylblist.get(0);
			    	rylbid = rylb1.getId();
			    	rylbname = rylb1.getName();
			    	for(int i=0;i<k2;i++)
            	    {
            		   Vehicle_rylb rylb=(Vehicle_rylb) apsAdapter2.getItem(i);
            		   if(fuelType.getText().toString().trim().equals(rylb.getName().trim()))
            		   {
            			   fuelTypeeditText.setSelection(i, true);// 默认选中项
						   rylbid = rylb.getId();
						   rylbname = rylb.getName();
						   break;
            		   }
            	    }
			  }			
			  else
			  {
				   // A user's choice sets rylbid and rylbname, which setvalue shows and
				   // setServerValue sends.
				   Vehicle_rylb rylb=(Vehicle_rylb) ((Adapter) parent.getAdapter()).getItem(position);
				   rylbid = rylb.getId();
				   rylbname = rylb.getName();
			  }          
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
		hkOil.setVisibility(View.GONE);
		hkOileditText.setVisibility(View.VISIBLE);
		hkOileditText.setText(hkOil.getText().toString());
		opLicense.setVisibility(View.GONE);
		opLicenseeditText.setVisibility(View.VISIBLE);
		opLicenseeditText.setText(opLicense.getText().toString());
		passspace.setVisibility(View.GONE);
		passspaceeditText.setVisibility(View.VISIBLE);
		passspaceeditText.setText(passspace.getText().toString());
		producer.setVisibility(View.GONE);
		producereditText.setVisibility(View.VISIBLE);
		producereditText.setText(producer.getText().toString());
		roadValid.setVisibility(View.GONE);
		roadValideditText.setVisibility(View.VISIBLE);
		roadValideditText.setText(roadValid.getText().toString());
		singleDistace.setVisibility(View.GONE);
		singleDistaceeditText.setVisibility(View.VISIBLE);
		singleDistaceeditText.setText(singleDistace.getText().toString());
		techLevel.setVisibility(View.GONE);
		techLeveleditText.setVisibility(View.VISIBLE);
		techLeveleditText.setText(techLevel.getText().toString());
		techLevelvalid.setVisibility(View.GONE);
		techLevelvalideditText.setVisibility(View.VISIBLE);
		techLevelvalideditText.setText(techLevelvalid.getText().toString());
		vehBrand.setVisibility(View.GONE);
		vehBrandeditText.setVisibility(View.VISIBLE);
		vehBrandeditText.setText(vehBrand.getText().toString());
		vehCapacity.setVisibility(View.GONE);
		vehCapacityeditText.setVisibility(View.VISIBLE);
		vehCapacityeditText.setText(vehCapacity.getText().toString());
		vehInsure.setVisibility(View.GONE);
		vehInsureeditText.setVisibility(View.VISIBLE);
		vehInsureeditText.setText(vehInsure.getText().toString());
		vehLength.setVisibility(View.GONE);
		vehLengtheditText.setVisibility(View.VISIBLE);
		vehLengtheditText.setText(vehLength.getText().toString());
		vehcode.setVisibility(View.GONE);
		vehcodeeditText.setVisibility(View.VISIBLE);
		vehcodeeditText.setText(vehcode.getText().toString());
		// No editors exist for colour and vehicle type, so their TextViews stay visible in edit
		// mode.
		vehiColor.setVisibility(View.VISIBLE);
		vehtype.setVisibility(View.VISIBLE);
		vin.setVisibility(View.GONE);
		vineditText.setVisibility(View.VISIBLE);
		vineditText.setText(vin.getText().toString());
		capacity.setVisibility(View.GONE);
		capacityeditText.setVisibility(View.VISIBLE);
		capacityeditText.setText(capacity.getText().toString());
	}

	private boolean start=false;

	/**
	 * Cleared on the first spinner callback and never set back to true in this class. In later
	 * edit sessions the first callback therefore takes the position-based branch.
	 */
	private boolean firstCargoTypeSelection=true;
	private boolean firstFuelTypeSelection=true;
	private boolean boo3=true;
	private boolean boo4=true;
	/**
	 * Ids and names chosen for cargo (hpzl) and fuel (rylb) and loaded for colour and type. These
	 * carry the values from the editors and setValue into setvalue and setServerValue.
	 */
	private Integer hpzlid;
	private String hpzlname;
	private Integer rylbid;
	private String  rylbname;
	private Integer colorid;
	private String colorname;
	private Integer vehtypeid;
	private String vehtypename;
	/**
	 * Reveals the edit button only when JsonUitl.is accepts the given code. If GlobalApplication's
	 * intlist is empty, it first posts loadPermission and appends every returned "id" to that
	 * list. Otherwise it checks straight away.
	 */
	private void initPower() 
	{
		// A filled intlist is reused, so the permission request is made at most once while the
		// list holds entries.
		if (GlobalApplication.getInstance().intlist.size() == 0) 
	    {
			String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("version", "2");
			params.addBodyParameter("method", "loadPermission");
			params.addBodyParameter("uid", "" + EXData.uid);
			params.addBodyParameter("key", EXData.key);
			params.addBodyParameter("sid", "" + EXData.sid);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						private Intent intent = null;
						@Override
						public void onSuccess(ResponseInfo<String> res) {
							String result = res.result;
							if (result != null) {
								JSONObject json = HelpUtil.getJSONObject(result);
								try {
									if (json.getBoolean("success")) {
										JSONArray data = json.getJSONArray("data");
										// Each array element is re-parsed as a JSONObject and only
										// its "id" is kept.
										for (int i = 0; i < data.length(); i++) {
											JSONObject jo = HelpUtil
													.getJSONObject(data.get(i)
															.toString());
											 int id = jo.getInt("id");
											 GlobalApplication.getInstance().intlist.add(id);
										}
									// The check runs only after the ids are added, so it sees the
									// permissions just loaded. Parse errors and network failures
									// leave the button hidden.
									if(JsonUitl.is(10103020))
									{
										vhcinfo_add.setVisibility(View.VISIBLE);
									}
									}
								} catch (JSONException e) {
								}
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
	    }
		else
	    {
			// The same check against the permissions already loaded, with no request.
			if (JsonUitl.is(10103020)) 
		    {
				vhcinfo_add.setVisibility(View.VISIBLE);
			}
	    }
	}
}
