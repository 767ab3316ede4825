/*
 * Provides a banner carousel that looks endless: a ViewPager whose adapter reports
 * Integer.MAX_VALUE pages and maps each page to a banner by modulo. A row of radio-button dots
 * marks the current banner. Autoplay is a self-reposting Handler message that advances currentItem
 * after each delay. Touch down or move stops autoplay, and lifting the finger restarts it. A
 * loading image covers the pager until setFocusMapData supplies banners. Callers set the dot
 * resource before setting data, because dots are built when the adapter is created.
 */
package com.zalridor.zalridor.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 焦点图视图
 * 
 *
 */
public class FocusMapView extends RelativeLayout implements
		OnPageChangeListener,Callback {
	
	private static final String TAG = "FocusMapView";
	
	/**
	 * The only message this view's Handler acts on. Each one advances the pager by one page and
	 * queues the next.
	 */
	private static final int MSG_PLAY = 0x02; // 广告滚动播放延时播放

	/**
	 * The delay in milliseconds between automatic page turns. A change affects the next message
	 * queued.
	 */
	private int playFocusDelayTime = 3000;
	
	private ViewPager pagerView;

	private ImageView loadView;

	private RadioGroup pointGroup;
	
	private List<RadioButton> pointButtons;
	
	private FocusMapAdapter focusMapAdapter;
	
	private List<BannerItem> bannerItems; // 数据List
	
	/**
	 * Holds one cached ImageView per banner index, including duplicated entries, so pages at the
	 * same index modulo the list size share a view.
	 */
	private List<ImageView> focusViews = new ArrayList<ImageView>(); //每一项的view
	
	/**
	 * The pager page index, not a banner index. The banner is currentItem modulo the list size,
	 * and the dot is currentItem modulo the dot count.
	 */
	private int currentItem; // 当前页面
	
	/**
	 * -1 means use the default dot selector. Any other value is used as the dot background
	 * resource.
	 */
	private int dotImageResource = -1;
	
	private DisplayImageOptions options;

	//延时处理
	private Handler handler = new Handler( this );
	
	public FocusMapView(Context context) {
		super(context);
		initViewWithContext(context);
	}

	public FocusMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewWithContext(context);

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//告诉父容器，不允许拦截触摸事件，这样你就可以在View中自由处理触摸时间
		requestDisallowInterceptTouchEvent( true );
		switch (ev.getAction()) {
		//手指按下或移动时停止播放
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				stopPlayFocusMap();
				break;
			//手指离开屏幕，图片一直翻转播放
			case MotionEvent.ACTION_UP:
				startPlayFocusMap();
				break;
			// A cancel neither stops nor restarts autoplay. If a move already stopped it, it stays
			// stopped until another up or an explicit start.
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
		}
		// Touches are still passed on normally, so the ViewPager keeps handling swipes and banner
		// clicks.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 初始化视图
	 * @param context
	 */
	private void initViewWithContext(Context context) {

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.activity_default) // resource or drawable
		.showImageForEmptyUri(R.drawable.activity_default) // resource or drawable
		.showImageOnFail(R.drawable.activity_default) // resource or drawable
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// 初始化ViewPager
		pagerView = new ViewPager( context );
		pagerView.setOnPageChangeListener( this );
		// 初始化pointGroup
		pointGroup = new RadioGroup( context );
		

		RelativeLayout.LayoutParams pagerPar = new RelativeLayout.LayoutParams( android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT );

		pagerView.setLayoutParams( pagerPar );
		// Children are added as pager, then dots, then the loading image. RelativeLayout draws
		// later children on top, so the loading image covers both until it is hidden.
		addView( pagerView , pagerPar );

		pointGroup.setOrientation( RadioGroup.HORIZONTAL );
		RelativeLayout.LayoutParams pointPar = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT );

		pointPar.addRule( RelativeLayout.CENTER_IN_PARENT );

		pointPar.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );

		// Keeps the dots 15dp above the bottom edge of the banner.
		pointPar.bottomMargin = DisplayUtils.convertDIP2PX( context , 15 );

		addView( pointGroup , pointPar );

		loadView = new ImageView( context );

		loadView.setScaleType( ImageView.ScaleType.FIT_XY );

		LayoutParams loadPar = new LayoutParams( android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT );

		loadView.setLayoutParams(loadPar );
		setLoadViewVisibly(true);
		addView( loadView );

		// Starting at page 300 leaves room to swipe backward. With 2 banners doubled to 4, page
		// 300 shows view 300 % 4 = 0 and dot 300 % 2 = 0, the first banner.
		currentItem = 300;
		
		setMinimumHeight( DisplayUtils.convertDIP2PX(context, 100) );
	}
	/**
	 * 设置是不是显示loadView
	 * @param visibly
	 */
	private void setLoadViewVisibly(boolean visibly){
		if(visibly){
			loadView.setVisibility(View.VISIBLE);
		}else{
			loadView.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置原点背景
	 * @param resId
	 */
	public void setDotImageResource(int resId) {
		dotImageResource = resId;
	}
	
	/**
	 * 开始播反焦点图
	 */
	public void startPlayFocusMap(){
		// The check keeps repeated calls, such as each touch up, from queueing more than one
		// pending turn.
		if ( !handler.hasMessages( MSG_PLAY ) ) {
			handler.sendEmptyMessageDelayed( MSG_PLAY , playFocusDelayTime );
		}
	}
	
	/**
	 * 停止播放焦点图
	 */
	public void stopPlayFocusMap(){
		// Drops any pending turn. A page already moving keeps moving.
		handler.removeMessages( MSG_PLAY );
	}
	
	/**
	 * 得到FocusMapAdapter
	 * @return
	 */
	public FocusMapAdapter getFocusMapAdapter(){
		return focusMapAdapter;
	}
	
	/**
	 * A null list is stored but leaves the adapter and loading image unchanged. A non-null list
	 * builds a new adapter, which may double the list in place, and jumps to the saved
	 * currentItem.
	 */
	public void setFocusMapData(List<BannerItem> bannerItems){
		this.bannerItems = bannerItems;
		if(bannerItems!=null){
			focusMapAdapter = new FocusMapAdapter(bannerItems);
			pagerView.setAdapter(focusMapAdapter);
			pagerView.setCurrentItem(currentItem);
			setLoadViewVisibly(false);
			
		}
	}
	public void setPagerTransformer(ViewPager.PageTransformer pageTransformer,boolean reverseDrawingOrder){
		if (pagerView != null) {
			if(pageTransformer!=null){
				// A null transformer is ignored rather than clearing an existing one.
				pagerView.setPageTransformer(reverseDrawingOrder, pageTransformer);
			}
		}
	}
	
	/**
	 * 设置播放焦点图的延迟时间
	 * 否则为 3000ms
	 * @param playFocusDelayTime
	 */
	public void setPlayFocusDelayTime(int playFocusDelayTime){
		this.playFocusDelayTime=playFocusDelayTime;
	}
	/**
	 * 得到播放焦点图的延迟时间
	 * @return
	 */
	public int getPlayFocusDelayTime(){
		return this.playFocusDelayTime;
	}
	private OnFocusMapItemClickListener onFocusMapItemClickListener;

	/**
	 * 得到OnFocusMapItemClickListener
	 * @return
	 */
	public OnFocusMapItemClickListener getOnFocusMapItemClickListener() {
		return onFocusMapItemClickListener;
	}
	/**
	 * 监听事件
	 * @param onFocusMapItemClickListener
	 */
	public void setOnFocusMapItemClickListener(
			OnFocusMapItemClickListener onFocusMapItemClickListener) {
		this.onFocusMapItemClickListener = onFocusMapItemClickListener;
	}
	/**
	 * 当前点改变
	 * @param position
	 */
	private void changePointCheck(int position) {
		if (pointButtons != null && pointButtons.size() != 0) {
			// The dot shown comes from currentItem. onPageSelected sets currentItem to the same
			// position just before this call.
			int newPosition = position % pointButtons.size();
			int checkPosition = currentItem % pointButtons.size();
			pointGroup.check(pointButtons.get(checkPosition).getId());
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Manual swipes and autoplay both pass through here, so currentItem stays in step with the
		// page on screen.
		currentItem = position;
		changePointCheck(currentItem);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	/**
	 * 更新焦点图
     */
	public void update(){
		// Before setFocusMapData has supplied data there is no adapter, and the call does nothing.
		if(focusMapAdapter!=null){
			focusMapAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 焦点图适配器
	 *
	 */
	public class FocusMapAdapter extends PagerAdapter{
		public FocusMapAdapter(List<BannerItem> bannerItems){
			init();
		}
		private void init(){
			// An empty list produces no views and no dots, and getCount reports zero pages.
			if ( bannerItems == null || bannerItems.size() <= 0 ) {
				return;
			}
			focusViews.clear();
			int len = bannerItems.size();
			//图源少于3个时复制
			while(bannerItems.size() < 3){
				// Until there are at least 3 items the list is doubled in place, which changes the
				// caller's list. For example, 1 item becomes 4, so the pager has distinct views to
				// place on either side of the current page. Only len dots are created, so the dots
				// still match the real banners.
				bannerItems.addAll( bannerItems );
			}
			for ( int i = 0 ; i < bannerItems.size() ; i++ ) {
				focusViews.add( null );
			}
			// Old dots are removed first, so repeated init calls do not stack dot rows.
			pointGroup.removeAllViews();
			pointButtons = new ArrayList<RadioButton>();
			for ( int i = 0 ; i < len ; i++ ) {
				RadioButton rb = new RadioButton(getContext());
				RadioGroup.LayoutParams pointPar = new RadioGroup.LayoutParams(DisplayUtils.convertDIP2PX(getContext(), 6),DisplayUtils.convertDIP2PX(getContext(), 6));
				
				rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
				pointPar.leftMargin = DisplayUtils.convertDIP2PX(getContext(), 3);
				pointPar.rightMargin = DisplayUtils.convertDIP2PX( getContext(), 3);
				rb.setBackgroundResource( dotImageResource == -1? R.drawable.focus_point_selector : dotImageResource);
				rb.setGravity(Gravity.CENTER);
				pointGroup.addView(rb);
				rb.setLayoutParams(pointPar);
				pointButtons.add(rb);
			}
			// Selects the dot for the current page when the adapter is built.
			pointGroup.check( pointButtons.get( currentItem % pointButtons.size() ).getId() );
		}
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#notifyDataSetChanged()
		 */
		@Override
		public void notifyDataSetChanged() {
			// Every notify runs init again, which takes a list doubled earlier as its real
			// banners, so it makes a dot for each copy.
			init();
			super.notifyDataSetChanged();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount() {
			// Reporting Integer.MAX_VALUE lets the pager scroll far in either direction from page
			// 300, which makes it look endless.
			return bannerItems != null && bannerItems.size() != 0 ? Integer.MAX_VALUE
					: 0;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.
		 * view.View, java.lang.Object)
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view
		 * .ViewGroup, int)
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int item) {
			// Maps the huge page index onto the list. For example, page 305 with 4 entries uses
			// entry 1.
			final int position = item % bannerItems.size();
			final BannerItem bannerItem = bannerItems.get(position);
			ImageView view = focusViews.get( position );
			if (view == null) {
				view = new ImageView(getContext());
				ViewGroup.LayoutParams par = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT ,  ViewGroup.LayoutParams.MATCH_PARENT );
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setLayoutParams(par);
				view.setClickable( true );
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(onFocusMapItemClickListener!=null){
							onFocusMapItemClickListener.onItemClick(position,bannerItem);
						}
					}
				});
				// The view is created once per index and reused afterwards. Its click listener is
				// fixed to this index and banner at creation.
				focusViews.set( position, view );
			}
			// The image address is the picture's domain joined to its url. When both are empty the
			// load is skipped and the view keeps whatever image it already had.
			String imageUrl = bannerItems.get(position).getPic().getDomain() + bannerItems.get(position).getPic().getUrl();
			ViewGroup parent = (ViewGroup) view.getParent();
			if ( parent != null ) {
				// A cached view may still be attached for another page at the same index, so it is
				// detached before being added again.
				parent.removeView( view );
			}
			if(!"".equals( imageUrl )) {
				ImageLoader.getInstance().displayImage(imageUrl, view, options);
			}
			try {
				((ViewPager) container).addView(view);
			} catch(Exception e) {

			}
			return view;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
		 */
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate every page after notifyDataSetChanged, so new
			// banner data shows at once.
			return POSITION_NONE;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.
		 * ViewGroup, int, java.lang.Object)
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

	}
	
	public interface OnFocusMapItemClickListener{
		public void onItemClick(int position, BannerItem bannerItem);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_PLAY) {
			//播放焦点图
			startPlayFocusMap();
			currentItem ++ ;
			// setCurrentItem animates the move and triggers onPageSelected, which updates the dot.
			pagerView.setCurrentItem( currentItem );
			return true;
		}
		return false;
	}
}
