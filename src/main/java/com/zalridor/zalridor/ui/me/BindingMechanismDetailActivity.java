/*
 * Collects a user's real name, document number, document type and up to two images (a photo slot
 * and a note slot), then submits them for audit. Images come from the camera or an image picker
 * and are shown in preview frames; on submit they are downsampled, JPEG-encoded and posted one
 * after the other on a worker thread, and the ids the server returns go into a signed audit
 * request. In the bindingMechanism path the uploads and audit start at once. In the
 * registerStepthree path the user is first registered and logged in, the session is saved to the
 * user_identity preferences, and a push tag built from the agent id is set. The per-slot file and
 * name fields are the shared state: the picker callbacks set them, the delete icons clear them,
 * and the check, preview and upload steps read them.
 */
package com.zalridor.zalridor.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.ExampleUtil;
import com.zalridor.zalridor.ui.main.TabMainActivity;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.zalridor.zalridor.ui.dialog.WaitDialog;
import com.zalridor.zalridor.ui.login.ChooseCardActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each image slot is held as a File plus a name; every shown step sets or clears the two together.
 */
public class BindingMechanismDetailActivity extends BaseActivity{

	/**
	 * Log tag for the push-tag handler and callback.
	 */
	private static final String TAG = "JPush";
	/**
	 * cityId is sent only at registration; code is sent as corpNo in the audit request. Both come
	 * from the launching intent.
	 */
	private String cityId,code;
	private EditText nameEt;
	private EditText numberEt;
	private File photoImageFile;
	private ImageView uploadphotoIv,uploadnoteIv;
	private RelativeLayout upLoadPhoto,upLoadNote;
	private FrameLayout uploadphotoFL,uploadnoteFL;
	private ImageView uploadphotoDeleteIv,uploadnoteDeleteIv;
	/**
	 * Request codes 1 to 4 tell which slot and which source a result belongs to. They must stay
	 * distinct from each other and from 9, which is used for the document-type chooser.
	 */
	private static final int NOTE_CAMERA_TAKE = 3;
	private static final String PATH = Environment
	.getExternalStorageDirectory() + "/DCIM";
	/**
	 * Slot selectors passed to the popup and handed back to the item callbacks, which map them to
	 * request codes.
	 */
	private static final int WHICH_PHOTO = 5;
	private static final int WHICH_NOTE = 6;
	public static final String upLoadUrl = "https://m.api.app.example/user/upload";
	private TextView cardName;
	private LImageButton back;
	private TextView title;
	private DisplayImageOptions options;
	private static final int PHOTO_CAMERA_TAKE = 1;
	private static final int PHOTO_ALBUM_SELECT = 2;
	private File noteImageFile;
	public String photoName,noteName;
	/**
	 * Server ids of the uploaded images. They stay empty when a slot is not uploaded and are sent
	 * as they are in the audit request.
	 */
	private String photoId = "";
	private String noteId = "";
	private Button submitBtn;
	private RelativeLayout cardRl;
	/**
	 * Document type id sent as cardType. It starts as 1, the first id mapped to a label in
	 * onActivityResult, and changes only when the chooser returns a result.
	 */
	private String cardId  = "1";
	private String pwd;
	private String agentId;
	private String telphone;
	WaitDialog waitDialog;
	private CloseReceiver closeReceiver;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private TabMainActivity.MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.zalridor.zalridor.MESSAGE_RECEIVED_ACTION";
	/**
	 * Message code for handler messages that carry a tag set to JPush; it is also reused when a
	 * timed-out tag call is queued again.
	 */
	private static final int MSG_SET_TAGS = 1002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindingmechanismdetail_activity);
		// Every image state (loading, empty URI, failure) shows the same placeholder. Caching is
		// on, and RGB_565 halves memory per pixel compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.activity_default)
				.showImageForEmptyUri(R.drawable.activity_default)
				.showImageOnFail(R.drawable.activity_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		waitDialog = new WaitDialog(BindingMechanismDetailActivity.this);
		closeReceiver = new CloseReceiver();
		// Registered here and unregistered in onDestroy. upAudit broadcasts this same action after
		// a successful bindingMechanism submit.
		IntentFilter intentFilter = new IntentFilter("ui.BindingMechanismDetail.CloseReceiver");
		registerReceiver(closeReceiver , intentFilter);
		init();
		
	}
	
	@SuppressLint("ShowToast")
	private Boolean checkParams() {
		String name,idCardNo;
		Boolean flag = false;
		if (noteImageFile != null && noteName != null) {
			name =  nameEt.getText().toString();
			if (name != null && !name.isEmpty()) {
				idCardNo = numberEt.getText().toString();
				if (idCardNo != null && !idCardNo.isEmpty()) {
					flag = true;
				}else {
					Toast.makeText(BindingMechanismDetailActivity.this, "请填写正确的身份证号", Toast.LENGTH_SHORT).show();
				}
				
			}else {
				Toast.makeText(BindingMechanismDetailActivity.this, "请填写正确的姓名", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(BindingMechanismDetailActivity.this, "请上传名片照", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	private void init() {

		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		// Selects the submit flow; only the two values tested in the click handler lead to any
		// action.
		final String wayToIntent = intent.getStringExtra("wayToIntent");
		cityId = intent.getStringExtra("cityId");
		telphone = intent.getStringExtra("telphone");
		pwd = intent.getStringExtra("pwd");
		submitBtn = (Button) findViewById(R.id.bindingmechanismdetail_submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Register path: registration, then login, then the uploads and audit, all chained
				// through callbacks.
				if (wayToIntent.equals("registerStepthree")) {
					if (checkParams()) {
						registerNormalUser("registerStepthree");
					}
				}else if(wayToIntent.equals("bindingMechanism")){
					if (checkParams()) {
						// The uploads do blocking network I/O, so they run off the main thread.
						// The && means the note is sent only if the photo step succeeded, and the
						// audit runs only if both did.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								if (uploadBitmap("bindingMechanism") && uploadNoteBitmap("bindingMechanism")) {
									upAudit("bindingMechanism");
								}
							}
						}).start();
					}
				}
				
			}
		});
		back = (LImageButton)findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		title = (TextView)findViewById(R.id.title_allpage_tv);
		title.setText("录入详细资料");
		cardName = (TextView) findViewById(R.id.bindingmechanismdetail_papers);
		cardRl = (RelativeLayout) findViewById(R.id.bindingmechanismdetail_rl);
		cardRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BindingMechanismDetailActivity.this,ChooseCardActivity.class);
				// 9 is the request code that onActivityResult checks for the chosen document type.
				startActivityForResult(intent, 9);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		nameEt = (EditText) findViewById(R.id.bindingmechanismdetail_name_et);
		numberEt = (EditText) findViewById(R.id.bindingmechanismdetail_number_et);
		uploadnoteFL = (FrameLayout) findViewById(R.id.uploadnote_layout);
		uploadphotoFL = (FrameLayout) findViewById(R.id.uploadphoto_layout);
		// The preview frames take 40% of the screen width with a 100:65 aspect ratio. On a
		// 1080-pixel-wide screen that is 1080/50*20 = 432 wide and 432/100*65 = 280.8 high,
		// truncated to 280.
		int width = (int) (getResources().getDisplayMetrics().widthPixels / 50f * 20);
		int height = (int) (width / 100f * 65);
		RelativeLayout.LayoutParams uploadphotoFLParams = (RelativeLayout.LayoutParams) uploadphotoFL.getLayoutParams();
		RelativeLayout.LayoutParams uploadnoteFLParams = (RelativeLayout.LayoutParams) uploadnoteFL.getLayoutParams();
		
		uploadphotoFLParams.width = width;
		uploadphotoFLParams.height = height;
		uploadnoteFLParams.width = width;
		uploadnoteFLParams.height = height;
		
		uploadphotoFL.setLayoutParams(uploadphotoFLParams);
		// Both previews start hidden and are shown once an image has been taken or chosen.
		uploadphotoFL.setVisibility(View.GONE);
		uploadnoteFL.setLayoutParams(uploadnoteFLParams);
		uploadnoteFL.setVisibility(View.GONE);
		uploadphotoDeleteIv = (ImageView) findViewById(R.id.uploadphoto_delete);
		uploadnoteDeleteIv = (ImageView) findViewById(R.id.uploadnote_delete);
		uploadphotoIv = (ImageView) findViewById(R.id.uploadphoto_iv);
		uploadnoteIv = (ImageView) findViewById(R.id.uploadnote_iv);
		upLoadPhoto = (RelativeLayout) findViewById(R.id.uploadphoto_rl);
		upLoadNote = (RelativeLayout) findViewById(R.id.uploadnote_rl);
		
		// The popup reports the user's choice back through itemsOnClick, along with the slot
		// selector given to show.
		menuWindow = new CameraAndPhotoalbumPoupwindow(this, itemsOnClick);
		
		upLoadPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard, when a decor view exists, before showing the popup for
				// the photo slot.
				View view = getWindow().peekDecorView();
				if (view != null) {  
				    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
				    
				}  
				menuWindow.show(findViewById(R.id.bindingmechanismdetail), WHICH_PHOTO);				
			}
		});
		upLoadNote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuWindow.show(findViewById(R.id.bindingmechanismdetail), WHICH_NOTE);
			}
		});
		uploadphotoDeleteIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadphotoFL.setVisibility(View.GONE);
				// Clearing both the file and the name makes checkParams, the previews and the
				// upload methods treat the slot as empty.
				photoImageFile = null;
				photoName = null;
			}
		});
		
		uploadnoteDeleteIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadnoteFL.setVisibility(View.GONE);
				noteImageFile = null;
				noteName = null;
			}
		});
	}

	private CameraAndPhotoalbumPoupwindow menuWindow;
	/**
	 * Turns a slot selector into the matching request code. An unknown selector leaves -1, which
	 * none of the result handlers match.
	 */
	private CameraAndPhotoalbumPoupwindow.OnItemClick itemsOnClick = new CameraAndPhotoalbumPoupwindow.OnItemClick() {

		@Override
		public void onClickTakePhoto(int which) {
			int requestCode = -1;
			if (which == WHICH_PHOTO) {
				requestCode = PHOTO_CAMERA_TAKE;
			}else if (which == WHICH_NOTE) {
				requestCode = NOTE_CAMERA_TAKE;
			}
			takePhoto(requestCode);
		}

		@Override
		public void onClickChoosePhoto(int which) {
			int requestCode = -1;
			if (which == WHICH_PHOTO) {
				requestCode = PHOTO_ALBUM_SELECT;
			}else if (which == WHICH_NOTE) {
				requestCode = NOTE_ALBUM_SELECT;
			}
			pickPhoto(requestCode);
		}
	};

    private void pickPhoto(int requestCode) {

		// Opens any image content picker; processSelectPhoto resolves the returned Uri to a file
		// path.
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
    }


    private static final int NOTE_ALBUM_SELECT = 4;

	/**
	 * Camera files are named from the current time in yyyyMMdd_hhmmss form with a .jpg suffix and
	 * placed under PATH. The slot's file and name are recorded before the camera starts because
	 * the result carries no path. processTakePhoto reads them back, and a cancelled capture clears
	 * them again through the delete icon.
	 */
	public void takePhoto(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		DateFormat dateFormat = new DateFormat();
		String filename = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		File file = new File(PATH, filename);
		Uri imageUri = Uri.fromFile(file);

		if (requestCode == PHOTO_CAMERA_TAKE) {
			photoName = filename;
			photoImageFile = file;	
		}else if(requestCode == NOTE_CAMERA_TAKE){
			noteName = filename;
			noteImageFile = file;
		}
		// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning it
		// in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, requestCode);
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Maps document type ids 1 to 5 to their labels; any other id is stored but leaves the
		// label unchanged. A result for 9 also runs through the switch below, which ignores it.
		if (requestCode == 9 && resultCode == RESULT_OK) {
			cardId = data.getStringExtra("cardId");
			if (cardId.equals("1")) {
				cardName.setText("身份证");
			}else if(cardId.equals("2")){
				cardName.setText("护照");
			}else if(cardId.equals("3")){
				cardName.setText("军官证");
			}else if(cardId.equals("4")){
				cardName.setText("回乡证");
			}else if(cardId.equals("5")){
				cardName.setText("台胞证");
			}
		}
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_CAMERA_TAKE:
			case NOTE_CAMERA_TAKE:
				processTakePhoto(requestCode);
				break;
			case PHOTO_ALBUM_SELECT:
			case NOTE_ALBUM_SELECT:
				processSelectPhoto(data , requestCode);
				break;
			default:
				break;
			}
		}else if (requestCode == PHOTO_CAMERA_TAKE) {
			uploadphotoDeleteIv.performClick();
		}else if (requestCode == NOTE_CAMERA_TAKE) {
			uploadnoteDeleteIv.performClick();
		}
		
		
	}

    private void processSelectPhoto(Intent intent, int which) {
		// Resolves the picked Uri through MediaStore to the file path in the DATA column. If the
		// cursor is empty, the column is missing or the path is null, the slot is left unchanged.
		Uri imgUri = intent.getData();
		Cursor cursor = MediaStore.Images.Media.query(
		    getContentResolver(), imgUri, null);
		if (cursor != null && cursor.moveToNext()) {
		    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		    String path = column < 0 ? null : cursor.getString(column);
		    Logs.e("uri", path);
		    if (path == null) return;
		    // The name is the text after the last slash, so /sdcard/DCIM/a.jpg gives a.jpg. A path
		    // with no slash makes lastIndexOf return -1, giving the whole path.
		    int position = path.lastIndexOf("/");
		    String filename = path.substring(position + 1, path.length());
		    Logs.e("filename", filename);
		    File file = new File(path);
		    int requestCode = -1;
		    if (which == PHOTO_ALBUM_SELECT) {
		    	uploadphotoFL.setVisibility(View.VISIBLE);
		    	photoImageFile = file;
		    	photoName = filename;
		    	// Album codes are mapped to the camera codes so that processTakePhoto can show the
		    	// preview for either source.
		    	requestCode = PHOTO_CAMERA_TAKE;
		    }else if (which == NOTE_ALBUM_SELECT) {
		    	uploadnoteFL.setVisibility(View.VISIBLE);
		    	noteImageFile = file;
		    	noteName = filename;
		    	requestCode = NOTE_CAMERA_TAKE;
		    }
		    processTakePhoto(requestCode);
		}
    }


    /**
     * Shows the slot's frame and loads the recorded file into its ImageView with the shared loader
     * options; a missing file only toasts. An unknown code leaves file null, so nothing is loaded.
     */
    private void processTakePhoto(int requestCode) {
		File file = null;
		ImageView imageView = null;
		
		if (requestCode == PHOTO_CAMERA_TAKE) {
			uploadphotoFL.setVisibility(View.VISIBLE);
			file = photoImageFile;
			imageView = uploadphotoIv;
		}else if (requestCode == NOTE_CAMERA_TAKE) {
			uploadnoteFL.setVisibility(View.VISIBLE);
			file = noteImageFile;
			imageView = uploadnoteIv;
		}
		if (file != null) {
			if (!file.exists()) {
				Toast.makeText(BindingMechanismDetailActivity.this,"文件不存在!",Toast.LENGTH_SHORT).show();
			} else {
			    ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), imageView , options);
			}
		}
    }
	
    private boolean uploadBitmap(String wayToIntent) {
	    // No photo counts as success, so the chain goes on to the note upload; photoId then stays
	    // empty.
	    if (photoImageFile == null || photoName == null) return true;
	    HttpClient client = new DefaultHttpClient();
	    try {
	        HttpPost post = new HttpPost(upLoadUrl);
	        String oldpath = photoImageFile.getAbsolutePath();
	        // The image is downsampled by compressBitmap and re-encoded as JPEG at quality 70, so
	        // the request body is not the original file bytes.
	        Bitmap newBitmap = compressBitmap(oldpath);
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
	        byte[] fileByte = baos.toByteArray();
	        ByteArrayBody bab = new ByteArrayBody(fileByte, photoName);
	
	        // The multipart form has three parts: fileName set to the literal file, the image
	        // bytes in the file part named after the slot's file name, and type set to 4.
	        MultipartEntity multipartEntity = new MultipartEntity();
	        
	        final String fileNameKey = "fileName";
	        StringBody fileNameValue = new StringBody("file");
	        
	        final String fileKey = "file";
	        
	        final String typekey = "type";
	        
	        final String typevalue = "4";
	        StringBody typeStringbody = new StringBody(typevalue);
	        
	        multipartEntity.addPart(fileNameKey, fileNameValue);
	        multipartEntity.addPart(fileKey, bab);
	        multipartEntity.addPart(typekey, typeStringbody);
	        post.setEntity(multipartEntity);
	
	        HttpResponse httpResponse = client.execute(post);
	
	        String response = EntityUtils.toString(httpResponse.getEntity());
	        System.out.println(response);
	        // The id is read from data.srcPic.id. A missing data or srcPic object throws inside
	        // the try and is handled like a network failure, returning false.
	        JSONObject json = new JSONObject(response);
	        JSONObject data = json.optJSONObject("data");
	        JSONObject srcPic = data.optJSONObject("srcPic");
	        photoId = srcPic.optString("id");
	        return true;
	    } catch (Exception e) {
	        e.printStackTrace();
	        uploadFailed();
	        return false;
	    }
    }
    
    private boolean uploadNoteBitmap(String wayToIntent) {
	    // Same request as uploadBitmap, but for the note slot; the returned id goes to noteId.
	    if (noteImageFile == null || noteName == null) return true;
	    HttpClient client = new DefaultHttpClient();
	    try {
	        HttpPost post = new HttpPost(upLoadUrl);
	        String oldpath = noteImageFile.getAbsolutePath();
	        Bitmap newBitmap = compressBitmap(oldpath);
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
	        byte[] fileByte = baos.toByteArray();
	        ByteArrayBody bab = new ByteArrayBody(fileByte, noteName);
	
	        MultipartEntity multipartEntity = new MultipartEntity();
	        final String fileNameKey = "fileName";
	        StringBody fileNameValue = new StringBody("file");
	        
	        final String fileKey = "file";
	        
	        final String typekey = "type";
	        
	        final String typevalue = "4";
	        StringBody typeStringbody = new StringBody(typevalue);
	        
	        multipartEntity.addPart(fileNameKey, fileNameValue);
	        multipartEntity.addPart(fileKey, bab);
	        multipartEntity.addPart(typekey, typeStringbody);
	        
	        post.setEntity(multipartEntity);
	
	        HttpResponse httpResponse = client.execute(post);
	
	        
	        String response = EntityUtils.toString(httpResponse.getEntity());
	        System.out.println(response);
	        JSONObject json = new JSONObject(response);
	        JSONObject data = json.optJSONObject("data");
	        JSONObject srcPic = data.optJSONObject("srcPic");
	        noteId = srcPic.optString("id");
	        return true;
	    } catch (Exception e) {
	        e.printStackTrace();
	        uploadFailed();
	        return false;
	    }
    }
    
    private void uploadFailed() {
	    // The shown callers run this on a worker thread, so the toast is posted to the UI thread.
	    runOnUiThread(new Runnable() {
	    	
	    	@Override
	    	public void run() {
	    		Toast.makeText(BindingMechanismDetailActivity.this, "照片上传失败，请重试!", Toast.LENGTH_SHORT).show();
	    	}
	    });
    }
    
    /**
     * A first decode with inJustDecodeBounds reads only the image size; a second decode applies
     * the sample size.
     */
    private static Bitmap compressBitmap(String path) {
    BitmapFactory.Options newOpts = new BitmapFactory.Options();
    newOpts.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, newOpts);
    
    int imageWidth = newOpts.outWidth;
    int imageHeight = newOpts.outHeight;
    
    float maxHeight = 600;
    float maxWidth = 800;
    // Sample down by the larger of the two ratios against 800x600, never below 1
    float scaleWidth = imageWidth / maxWidth;
    float scaleHeight = imageHeight / maxHeight;
    float scale = scaleHeight > scaleWidth ? scaleHeight : scaleWidth;
    if (scale < 1) {
           scale = 1;
    } 
    newOpts.inJustDecodeBounds = false;
    // Worked example: 1600x1200 gives ratios 2 and 2, so inSampleSize is 2 and the bitmap is
    // 800x600. 640x480 gives 0.8, raised to 1, so there is no downsampling. The cast truncates, so
    // a ratio of 2.9 samples by 2.
    newOpts.inSampleSize = (int) scale;
    return BitmapFactory.decodeFile(path, newOpts);
    } 
    
    
    
    private void upAudit(String wayToIntent) {
    	// Credentials come from user_identity. On the register path getLogin fills them just
    	// before this call; on the bindingMechanism path they must already be stored there.
    	SharedPreferences sp = getSharedPreferences("user_identity", MODE_PRIVATE);
    	String token = sp.getString("token", "");
		String secret = sp.getString("secret", "");
		String agentId = sp.getString("agentId", "");
		
    	RequestParams params = new RequestParams();
		params.put("api_key",token);
		params.put("agentId",agentId);
		params.put("corpNo", code);
		params.put("api_key",token);
		params.put("agentId",agentId);
		params.put("realName", nameEt.getText().toString());
		params.put("cardNo", numberEt.getText().toString());
		params.put("cardType", cardId);
		// photoId and noteId hold whatever the uploads set, or stay empty for a skipped slot.
		params.put("idCardUrl", photoId);
		params.put("nameCardUrl", noteId);
		params.put("corpNo", code);
		// The signature is taken over the params' string form plus the secret, before api_sign is
		// added, so api_sign itself is not part of the signed text.
		String sign = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", sign);
		
		HttpUtilS.post("https://m.api.app.example/user/audit", params, new HttpUtilS.ResponseHandle() {

			@Override
			public void onSuccess(String json) {
				
				hideWaitDialog();

				Logs.i("提交详细资料成功！", "确认json - > " + json);
				Toast.makeText(BindingMechanismDetailActivity.this, "提交成功，我们将在24小时内进行审核，请耐心等待!", Toast.LENGTH_SHORT).show();
				// The broadcast action depends on the path; the bindingMechanism action is the one
				// this activity's own closeReceiver listens for.
				Intent intentBroadcast = new Intent();
				if (wayToIntent.equals("registerStepthree")) {
					intentBroadcast.setAction("ui.RegisterStepthree.CloseReceiver");
					sendBroadcast(intentBroadcast);
				}else if (wayToIntent.equals("bindingMechanism")) {
					intentBroadcast.setAction("ui.BindingMechanismDetail.CloseReceiver");
					sendBroadcast(intentBroadcast);
				}
				finish();
			}

			@Override
			public void onFailure(Throwable e, ErrorCode errorCode,String msg) {
				hideWaitDialog();

				Logs.e("login-------interface------error","msg: " + msg + "errorcode: " + errorCode.toString());
				
			}
		});
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registerReceiver call in onCreate.
    	unregisterReceiver(closeReceiver);
    }
    
    /**
     * Sends the phone number as the account name. Signing uses the fixed key and secret from
     * Config because no session exists yet.
     */
    private void registerNormalUser(final String wayToIntent) {


		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		
		params.put("name", telphone); 
		params.put("pwd", pwd);
		params.put("appId","2");
		params.put("cityId", cityId);
		
		String sign = MD5Util.MD5(params.toString()+Config.api_secret);
		params.put("api_sign", sign);
		HttpUtilS.post("https://m.api.app.example/user/register", params, new HttpUtilS.ResponseHandle() {

			@Override
			public void onSuccess(String json) {

				Logs.e("注册成功json--", json);

				Toast.makeText(BindingMechanismDetailActivity.this, "手机号注册成功!", Toast.LENGTH_SHORT).show();
				
				try {
					JSONObject regobj = new JSONObject(json);
					JSONObject datobj = regobj.optJSONObject("data");
					int agentIdInt = datobj.optInt("agentId");
					// The agent id becomes a push tag with an a prefix: 57 gives a57. A missing
					// agentId makes optInt return 0, giving a0.
					agentId = "a"+agentIdInt;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logs.e("agentId", agentId);
				// Tagging and login both start from here, so the upload chain begins only after
				// login answers.
				setTag(agentId);
				getLogin(telphone , pwd, wayToIntent);
			}

			@Override
			public void onFailure(Throwable e, ErrorCode errorCode,String msg) {

				Logs.e("login-------interface------error","msg: " + msg + "errorcode: " + errorCode.toString());
				Toast.makeText(BindingMechanismDetailActivity.this, "注册失败:" + msg, Toast.LENGTH_SHORT).show();
				
			}
		});
	}
    
    /**
     * Logs in with the same credentials and stores the session in user_identity. It then starts
     * the upload and audit chain, which upAudit signs with the stored token and secret.
     */
    private void getLogin(String tel,
	    final String pwd,final String wayToIntent) {
	RequestParams params = new RequestParams();
		params.put("api_key",Config.api_key);
		params.put("name", tel);
		params.put("pwd", pwd);
		params.put("appId","2");
		
		String sign = MD5Util.MD5(params.toString()+Config.api_secret);
		params.put("api_sign", sign);
	HttpUtilS.post("https://m.api.app.example/user/login", params, new HttpUtilS.ResponseHandle() {
	    @Override
	    public void onSuccess(String json) {
		
	    	
		Logs.i("登录成功！---","确认json");

		
		try {
		    JSONObject loginobj = new JSONObject(json);
		    
		    JSONObject dataobj = loginobj.optJSONObject("data");
		    // With no data object, nothing is stored and no upload starts.
		    if (dataobj != null) {
			String mytoken = dataobj.optString("token");
			String mysecret = dataobj.optString("secret");
			String myagentId = dataobj.optString("agentId");
			String myuserId = dataobj.optString("userId");
			
			JSONObject avatarobj = dataobj.optJSONObject("avatar");
			// A missing avatar object is replaced by an empty one, so domain and url are stored as
			// empty strings.
			if (avatarobj == null) avatarobj = new JSONObject();
			String domain = avatarobj.optString("domain");
			String url = avatarobj.optString("url");
			
			String name = dataobj.optString("name");
			String type = dataobj.optString("type");
			String state = dataobj.optString("state");
			String shareId = dataobj.optString("shareId");
			String projectUrl = dataobj.optString("projectUrl");
			String activeUrl = dataobj.optString("activeUrl");
			String downloadUrl = dataobj.optString("downloadUrl");
			
			SharedPreferences sp = getSharedPreferences("user_identity", MODE_PRIVATE);
			SharedPreferences.Editor mEditor = sp.edit();
			mEditor.putString("token",mytoken);
			mEditor.putString("secret",mysecret);
			mEditor.putString("agentId",myagentId);
			mEditor.putString("userId",myuserId);
			mEditor.putString("tel",tel);
			// The password is stored only as its MD5Util.MD5 hash.
			mEditor.putString("pwd", MD5Util.MD5(pwd));
			mEditor.putBoolean("is_login", true);
			mEditor.putBoolean("loginstate_ischange", true);
			mEditor.putBoolean("homeLoginstate_ischange", true);
			mEditor.putString("url", url);
			mEditor.putString("domain", domain);
			mEditor.putString("name", name);
			mEditor.putString("type", type);
			mEditor.putString("state", state);
			mEditor.putString("shareId", shareId);
			mEditor.putString("projectUrl", projectUrl);
			mEditor.putString("activeUrl", activeUrl);
			mEditor.putString("downloadUrl", downloadUrl);
			// commit writes synchronously, so the token and secret are in place before the worker
			// thread below reads them in upAudit.
			mEditor.commit();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if (uploadBitmap(wayToIntent) && uploadNoteBitmap(wayToIntent)) {
						upAudit(wayToIntent);
					}
				}
			}).start();
		    }
		    
		
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		
		
	    }

	    @Override
	    public void onFailure(Throwable e, ErrorCode errorCode,String msg) {

		Logs.e("登录失败！----","msg: " + msg + "errorcode: " + errorCode.toString());
		Toast.makeText(BindingMechanismDetailActivity.this, msg, Toast.LENGTH_LONG).show();
		
		
	    }
	});
	
    }
	
	/**
	 * Splits a comma-separated list into an ordered set, so duplicates collapse. If any item fails
	 * ExampleUtil.isValidTagAndAlias, the method returns without setting any tag. Empty or null
	 * input does nothing.
	 */
	private void setTag(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		String[] sArray = tag.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String tagItem : sArray) {
			if (!ExampleUtil.isValidTagAndAlias(tagItem)) {
				return;
			}
			tagSet.add(tagItem);
		}
		// Sent through mHandler so that the first JPush call and any retry take the same path.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}
	/**
	 * Code 0 is success. On 6002 the same tags are queued again after 60 000 ms when a network is
	 * connected. Every other code is only logged.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
					break;
				
			case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					if (ExampleUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
					} else {
						Log.i(TAG, "No network");
					}
					break;
				
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}
		
	};
	
	/**
	 * Created while the activity object is constructed, so it handles messages on the main
	 * thread's looper.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				// Passes null as the alias, so only the tag set from the message is handed to
				// JPush.
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
}
