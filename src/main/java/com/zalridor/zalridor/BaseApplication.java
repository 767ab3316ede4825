/*
 * Runs once at process start: it initializes the push SDK, stores the Application in a static for
 * getInstance, builds a 50 MB LRU disk cache on external storage, and configures the shared
 * ImageLoader with it. The ImageLoader must be initialized this way before any image is requested.
 */
package com.zalridor.zalridor;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class BaseApplication extends Application {
	private static final String TAG = "JPush";
	/**
	 * Stays null until onCreate runs, so getInstance returns null if called earlier.
	 */
	private static Application instance = null;
	public void onCreate() {
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		JPushInterface.setDebugMode(false); // 关闭日志
		JPushInterface.init(this); // 初始化 JPush
		instance = this;
		// 图片缓存目录放在外部存储上
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "zalridor"
                + File.separator +"images" + File.separator;
        LruDiscCache diskCache = null;
		try {
			// The limit is 50*1024*1024 = 52,428,800 bytes, and files are named by an MD5 hash. On
			// IOException only the trace is printed, and diskCache reaches the builder as null.
			diskCache = new LruDiscCache(new File(filePath), new Md5FileNameGenerator(), 50*1024*1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// NORM_PRIORITY - 2 gives priority 3, and LIFO loads the most recently queued image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
	     .threadPriority(Thread.NORM_PRIORITY - 2) //设置当前线程的优先级
         .denyCacheImageMultipleSizesInMemory()  //拒绝缓存多个图片
         .diskCache(diskCache) //磁盘缓存生成file的Md5散列码
         .tasksProcessingOrder(QueueProcessingType.LIFO)
         .build();
         ImageLoader.getInstance().init(config);
	}
	public static Application getInstance() {
		
		return instance;
	}

}
