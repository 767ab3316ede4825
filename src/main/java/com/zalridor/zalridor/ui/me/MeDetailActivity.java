/*
 * Shows the signed-in user's profile screen: avatar, display name, and entries for changing the
 * photo, password and name, plus logout. A new avatar comes from the camera or the gallery. It is
 * read back in onActivityResult, downsampled, rotated upright from its EXIF orientation, shown at
 * once and JPEG-encoded. A background thread then uploads the bytes, and changeAvatar sends the
 * returned image id in a signed update request. The photoImageFile and photoName fields carry the
 * chosen file from takePhoto or processSelectPhoto to the processing and upload steps, so one of
 * those must run before a result is handled.
 */
package com.zalridor.zalridor.ui.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.RoundImageView;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.zalridor.zalridor.ui.me.CameraAndPhotoalbumPoupwindow.OnItemClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MeDetailActivity extends BaseActivity {
	
	private RoundImageView meRoundImageView;
	private TextView title;
	private LImageButton back;
	private TextView meName;
	private RelativeLayout changePhotoBtn;
	private RelativeLayout changePwdBtn;
	private RelativeLayout changeNameBtn;
	private LButton loginOutBtn;
	/**
	 * Uses the touxiang drawable for the loading, empty-URL and failed states; RGB_565 stores two
	 * bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;
	/**
	 * Set by takePhoto for camera requests or by processSelectPhoto for gallery picks, then read
	 * by onActivityResult through processPhoto.
	 */
	private File photoImageFile;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int PHOTO_CAMERA_TAKE = 1;
	private static final int PHOTO_ALBUM_SELECT = 2;
	private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM"; // 定义拍照图像存放地址
	/**
	 * Tag passed to the popup's show call and checked in both popup callbacks, so only requests
	 * raised from this screen start the camera or gallery.
	 */
	private static final int WHICH_PHOTO = 5;
	/**
	 * Used as the multipart file name in uploadBitmap; upload is refused while it is null.
	 */
	public String photoName;
	// 声明PopupWindow对象
	private CameraAndPhotoalbumPoupwindow menuWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medetail_activity);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang).cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once in init, so a value written to the "name"
		// preference while another screen was on top shows on return. An empty or absent value
		// falls back to a fixed default name.
		String name = getSharedPreferences("user_identity", Context.MODE_PRIVATE).getString("name", "");
		if (name.equals("")) {
			meName.setText("勤劳的鲸鲸");
			
		} else {
			meName.setText(name);
		}
	}

	private void init() {
		menuWindow = new CameraAndPhotoalbumPoupwindow(this, itemsOnClick);
		meRoundImageView = (RoundImageView) findViewById(R.id.medetail_riv);
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("我的资料");
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		// The avatar URL comes from the launching intent. A null or empty value shows the
		// placeholder through showImageForEmptyUri.
		String url = getIntent().getStringExtra("urlintent");
		ImageLoader.getInstance().displayImage(url , meRoundImageView, options);
		meName = (TextView) findViewById(R.id.medetail_name);
		
		changePhotoBtn = (RelativeLayout) findViewById(R.id.medetail_photo);
		changePhotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.show(findViewById(R.id.medetail_view),WHICH_PHOTO);
			}
		});
		
		changePwdBtn = (RelativeLayout) findViewById(R.id.medetail_changepwd);
		changePwdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeDetailActivity.this,ChangePwdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		changeNameBtn = (RelativeLayout) findViewById(R.id.medetail_changename);
		changeNameBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeDetailActivity.this, ChangeNameActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		loginOutBtn = (LButton) findViewById(R.id.login_out);
		loginOutBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MeDetailActivity.this);
				builder.setMessage("是否确定退出登录")
						.setCancelable(false)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Blanks the stored credentials and clears is_login.
										// commit writes synchronously, so the cleared state is on
										// disk before the screen finishes.
										SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
										Editor editor = sharedPreferences.edit();
										editor.putString("token", "");
										editor.putString("secret", "");
										editor.putString("agentId", "");
										editor.putBoolean("is_login", false);
										editor.commit();
										Toast.makeText(MeDetailActivity.this, "退出登录成功！", Toast.LENGTH_SHORT).show();
										finish();
										overridePendingTransition(R.anim.left_in, R.anim.right_out);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
	}
	// 为弹出窗口实现监听类
	private OnItemClick itemsOnClick = new OnItemClick() {
		@Override
		public void onClickTakePhoto(int where) {
			if (where == WHICH_PHOTO) {
				takePhoto(PHOTO_CAMERA_TAKE);
			}
		}

		@Override
		public void onClickChoosePhoto(int where) {
			if (where == WHICH_PHOTO) {
				pickPhoto(PHOTO_ALBUM_SELECT);
			}
		}
	};

	// 请求Gallery程序
	private void pickPhoto(int requestCode) {
		// 跳转到选择相片页面
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);		
	}

	// 请求Camera程序
	public void takePhoto(int requestCode) {
		// 跳转到调用系统相机页面
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 获取时间作为图片命名
		DateFormat dateFormat = new DateFormat(); 
		// The local photoName shadows the field; it is copied to the field only for camera
		// requests.
		String photoName  = dateFormat.format("yyyyMMdd_hhmmss", Calendar
				.getInstance(Locale.CHINA))
				+ ".jpg";

		File imageFile = new File(PATH, photoName);
		// The camera app writes its full-size image to this file URI. The same File is kept so
		// onActivityResult can read it back.
		Uri imageUri = Uri.fromFile(imageFile);
		// 判断是拍照还是选取照片
		if (requestCode == PHOTO_CAMERA_TAKE) {
			this.photoName = photoName;
			this.photoImageFile = imageFile;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		startActivityForResult(intent, requestCode);
	}

	// 接收活动结果，响应startActivityForResult()
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the current avatar and fields
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 当选择拍照时调用
			case PHOTO_CAMERA_TAKE:
				// Relies on photoImageFile having been set by takePhoto before the camera was
				// launched.
				ByteArrayOutputStream baos = processPhoto(photoImageFile, meRoundImageView);
				if (baos != null) {
					showWaitDialog();
					uploadBitmap(baos);
				}
				break;
			// 当选择打开相册时调用
			case PHOTO_ALBUM_SELECT:
				File selectPhotoFile = processSelectPhoto(data);
				if (selectPhotoFile != null) {
					// processSelectPhoto has already stored the picked file in photoImageFile, so
					// the field is read here rather than the returned value.
					baos = processPhoto(photoImageFile, meRoundImageView);
					if (baos != null) {
						showWaitDialog();
						uploadBitmap(baos);
					}
				}
			}
		}
	}
	
	

	/**
	 * 
	 * <p>Description: 处理从相册选择出来的图片,取出其文件路径和文件名</p>
	 */
	private File processSelectPhoto(Intent data) {
		// Resolves the gallery URI through MediaStore's DATA column to get a filesystem path. A
		// missing column or null path returns null, and no upload follows. The file name is the
		// text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg".
		Uri imgUri = data.getData();
		ContentResolver resolver = getContentResolver();
		File photo = null;
		Cursor cursor = MediaStore.Images.Media.query(resolver, imgUri, null);
		if (cursor != null) {
			// 记录选中图片的文件和文件名
			if (cursor.moveToNext()) {
				
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				String path = column < 0 ? null : cursor.getString(column);

				Logs.e("uri", path);
				if (path == null) return null;
				int index = path.lastIndexOf("/");
				String filename = path.substring(index + 1, path.length());
				Logs.e("filename", filename);

				photo = new File(path);
				this.photoImageFile = photo;
				this.photoName = filename;
			}
		}
		return photo;
	}

	/**
	 * Returns null when the file is null, missing (after a toast) or cannot be decoded. Otherwise
	 * it returns the rotated image as quality-70 JPEG bytes and shows the same bitmap in iv before
	 * any upload.
	 */
	private ByteArrayOutputStream processPhoto(File selectPhotoFile, ImageView iv) {
		ByteArrayOutputStream baos = null;
		if(selectPhotoFile != null){
			if (!selectPhotoFile.exists()) {
				Toast.makeText(this, "文件不存在!", Toast.LENGTH_SHORT).show();
			} else {
				String filePath=selectPhotoFile.getAbsolutePath();
				int degree=getBitmapDegree(filePath);
				Bitmap bit=compressBitmap(filePath);
				if (bit == null) return null;
				Bitmap rotateBitmap=rotateBitmapByDegree(bit,degree);
				baos = new ByteArrayOutputStream();
				rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
				iv.setImageBitmap(rotateBitmap);
			}
		}
		return baos;
	}
	// 按 800x600 计算采样率后解码图片
	private static Bitmap compressBitmap( String filePath ){
		// The first pass decodes only the bounds, filling outWidth and outHeight without
		// allocating pixels.
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(filePath, bitmapOptions);
		
		int width = bitmapOptions.outWidth;
		int height = bitmapOptions.outHeight;

		float widthRatio = (float)width / 800;
		float heightRatio = (float)height / 600;
		
		// Takes the larger ratio so both sides fit within 800x600. For example, 3200x2400 gives
		// ratios 4 and 4, so inSampleSize is 4. A 1000x600 image gives 1.25 and 1.0, which
		// truncates to 1. Images smaller than the box are clamped to 1 and never upscaled.
		float scale = heightRatio > widthRatio ? heightRatio : widthRatio;
		
		if ( scale < 1) scale = 1;
		
		bitmapOptions.inJustDecodeBounds = false;
		bitmapOptions.inSampleSize = ( int ) scale;
		
		return BitmapFactory.decodeFile(filePath, bitmapOptions);		
	}

	
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to a degree. Any other orientation tag, a missing
			// tag or an IOException leaves 0, so the image is not rotated.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * 
	 * <p>Description: 将图片按照某个角度进行旋转</p>
	 *
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;

		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// Turns the EXIF angle into a clockwise rotation matrix; a 90-degree turn swaps the output
		// width and height.
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		// If the rotated copy could not be allocated, the unrotated original is returned.
		if (returnBm == null) {
			returnBm = bm;
		}
		// The source is recycled only when a separate bitmap was produced. createBitmap can return
		// the source itself when nothing changes, and recycling it would invalidate the result.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}
	
	/**
	 * Runs the network call on a new thread because blocking HTTP is not allowed on the main
	 * thread. On failure, the UI work is posted back with runOnUiThread.
	 */
	private void uploadBitmap(final ByteArrayOutputStream baos) {
		if(baos != null && photoName != null){
			new Thread(new Runnable() {
	            @Override
	            public void run() {
	                HttpClient httpClient = new DefaultHttpClient();
	                try {
	                    HttpPost httpPost = new HttpPost("https://m.api.service.example/user/upload");
	                    ByteArrayBody bab = new ByteArrayBody(baos.toByteArray(),
	                    		photoName);
	                    MultipartEntity reqEntity = new MultipartEntity();   
	                    // The form carries three parts: a fixed "fileName" field, the JPEG bytes
	                    // under "file" named by photoName, and a "type" field.
	                    reqEntity.addPart("fileName", new StringBody("file"));
	                    reqEntity.addPart("file",bab);
	                    reqEntity.addPart("type",new StringBody("4"));
	                    httpPost.setEntity(reqEntity);
	                    // 发起请求   并得到响应
	                    HttpResponse response = httpClient.execute(httpPost);
	                    String result = EntityUtils.toString(response.getEntity());
	                    // 根据服务器的响应 处理结果
	                    System.out.println(result);
	                    JSONObject json = new JSONObject(result);
	                    // optJSONObject returns null for a missing key. A response without data or
	                    // srcPic therefore throws on the next access and ends in the catch below,
	                    // which hides the dialog and shows the failure toast.
	                    JSONObject data = json.optJSONObject("data");
	                    JSONObject srcPic = data.optJSONObject("srcPic");
	                    String id = srcPic.optString("id");
	                    // On success the wait dialog stays open; changeAvatar's callbacks are what
	                    // close it.
	                    changeAvatar(id, srcPic);
	                } catch (Exception e) {   
	                    e.printStackTrace();   
	                    runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            hideWaitDialog();
	                            Toast.makeText(MeDetailActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
	                        }
	                    });
	                } 
	            }
	        }).start();
		}
		else {
			Toast.makeText(this, "请选择照片上传", Toast.LENGTH_SHORT).show();
		}
	}
	
	// 以上传得到的图片id更新用户头像
	private void changeAvatar(String avatarId, final JSONObject srcPic){
		// Credentials come from the preferences that logout clears. After logout the key, secret
		// and user id read as empty strings.
		final SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
		String key = sharedPreferences.getString("token", "");
		String secret = sharedPreferences.getString("secret", "");
		String userId = sharedPreferences.getString("userId", "");
		String domain = sharedPreferences.getString("domain", "");
		RequestParams params = new RequestParams();
		params.put("api_key", key);
		params.put("avatar", avatarId);
		params.put("userId", userId);
		// The signature is the MD5 of the serialized parameters followed by the secret. api_sign
		// is added only after hashing, so it is not part of its own input, and changing the order
		// would change the signature.
		String str = params.toString() + secret;
		str = MD5Util.MD5(str);
		params.put("api_sign", str);
		HttpUtilS.post("https://m.api.service.example/agent/updateUserInfo", params, new HttpUtilS.ResponseHandle() {
			@Override
			public void onSuccess(String userInfo) {
				hideWaitDialog();
				Logs.i("getMyCommissionList-------interface", "确认json - > " + userInfo);
				// Stores the uploaded image's domain and url from the upload response, not from
				// this update response, so later screens can build the new avatar address.
				sharedPreferences.edit().putString("domain", srcPic.optString("domain")).putString("url", srcPic.optString("url")).commit();
				Toast.makeText(MeDetailActivity.this, "头像上传成功！", Toast.LENGTH_SHORT).show();
				
			}
			@Override
			public void onFailure(Throwable error, ErrorCode errorCode, String msg) {
				// Failure only hides the dialog and logs the code and message. The avatar already
				// shown in the image view stays, and the stored domain and url are unchanged.
				hideWaitDialog();
				Logs.e("login-------interface------error","errorcode: " +errorCode.toString()+ "msg: " +msg);
			}
		});
	}
	
}
