/*
 * Serves as the base for fragments hosted by a BaseActivity: it inflates the subclass's layout,
 * wires the title bar, and passes network requests and closing to the host activity. The lifecycle
 * fixes the order: onAttach stores the host, onCreateView inflates the layout, and
 * onActivityCreated runs initTitle before the subclass's own onCreate. As a result, view lookups
 * and the title text are ready when subclass setup starts. Date and area pickers are created
 * lazily, kept per fragment, and report back through onDataFinished and onAreaChangeFinished,
 * which subclasses override.
 */
package com.galnerio.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.area.AreaCaptureCallback;
import com.briribex.common.area.AreaCaptureMode;
import com.briribex.common.area.AreaCaptureView;
import com.briribex.common.conn.Request;
import com.briribex.common.conn.Response;
import com.briribex.common.datepicker.DatePickerView;
import com.briribex.data.bean.CityBean;
import com.galnerio.R;

import java.util.Map;

public abstract class BaseFragment extends Fragment
implements DatePickerView.OnDataChangeFinishedListenr,AreaCaptureCallback{

	/**
	 * Set in onAttach by a cast, so a host that is not a BaseActivity fails with
	 * ClassCastException; sendData, onReturnBack and onFinish all go through it.
	 */
	protected BaseActivity activity;
	/**
	 * Stays null when the subclass returns layout id 0; findViewById then searches the host
	 * activity instead.
	 */
	private View currentView;
	/**
	 * Static, so a single value is shared by every fragment instance.
	 */
	protected static boolean isVisiable = false;
	protected Button btnTitleBack;
	protected Button btnTitleRight;
	protected Button btnTitleRightSubmit;
	protected TextView titleTextView;
	
	private DatePickerView datePickerView;
	private AreaCaptureView areaCaptureView;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity)activity;
	}

	/**
	 * 得到当前的引用的XML布局
	 * 
	 * @return
	 */
	public abstract int getLayoutId();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载布局文件
		View view = null;
		// Without a layout, nothing is inflated here and the inherited Fragment.onCreateView
		// supplies the view.
		int layoutId = getLayoutIdByAbs();
		if ( layoutId != -1 ){
			currentView = inflater.inflate(layoutId,container,false);
			view = currentView;
		}else
			view = super.onCreateView(inflater, container, savedInstanceState);

		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		
		// The host's application context is preferred; ApplicationBase's is the fallback when no
		// host is attached.
		onCreate(
				activity == null ? ApplicationBase.getInstance().getApplicationContext() : activity.getApplicationContext()
				,savedInstanceState );

	}

	public abstract void onCreate(Context applicationContext,
			Bundle savedInstanceState);

	/**
	 * Maps 0, meaning no layout, to -1 for onCreateView; e.g. getLayoutId returning 0 gives -1 and
	 * no inflation, while any other id is inflated as is.
	 */
	private int getLayoutIdByAbs() {
		int layoutId = getLayoutId();
		if ( layoutId == 0 )
			layoutId = -1;
		return layoutId;
	}

	/**
	 * Looks in this fragment's own view first, so ids that also exist in the host layout resolve
	 * to the fragment's copy.
	 */
	protected View findViewById( int nResId) {
		if (currentView!=null) {
			return currentView.findViewById(nResId);
		} else {
			return activity.findViewById(nResId);
		}
	}

	/**
	 * 初始化Title
	 */
	protected void initTitle(){
		btnTitleBack = (Button)findViewById(R.id.leftBtn);
		btnTitleRight = (Button)findViewById(R.id.rightBtn);
		// The title views are optional: a layout without them leaves these fields null and skips
		// this setup.
		if (btnTitleBack != null) {
			btnTitleBack.setBackgroundResource(R.drawable.btn_arrow_left);
			btnTitleBack.setVisibility(View.VISIBLE);
			btnTitleBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onReturnBack();
				}
			});
		}
		btnTitleRightSubmit = (Button)findViewById(R.id.rightSubmit);
		// The abstract setTitle() supplies the text; returning null leaves any existing title text
		// unchanged.
		setTitle(setTitle());
	}
	
	public void setTitle( String strTitle ) {
		if ( strTitle != null ) {
			// The title view is looked up again on every call rather than cached here.
			titleTextView = (TextView) findViewById( R.id.title_text );
			if (titleTextView!=null) {
				titleTextView.setText( strTitle );
			}
		}
	}
	
	public void sendData(Request request){
		// The one-argument form always asks for the request dialog to be shown.
		sendData(request,true);
	}
	
	public void sendData(Request request,boolean isShowDlg){

		activity.sendData(request,isShowDlg);

	}
	
	protected boolean onReturnBack()
	{
		activity.onFinish();
		return false;
	}
	
	protected void onFinish()
	{
		activity.onFinish();
	}

	public abstract void DealData(Response response);
	
	/**
	 * @param response
	 */
	public abstract void cacheTask( Response response );
	
	/**
	 * 返回标题
	 * @return
	 */
	public abstract String setTitle();
	
	/**
	 * Defaults report no in-fragment history and make goBack do nothing; subclasses with their own
	 * history override both.
	 */
	public boolean canGoBack() {
		return false;
	}

	public void goBack(){};
	
	/**
	 * 显示区域选择控件
	 */
	public void showAreaPop(
			View parentView
			,AreaCaptureMode areaCaptureMode
			,Map<String,Object> paramMap ){

		// The view is created once and reused; the callback, parameter map and mode are reset on
		// each call, so the latest call's values apply.
		if ( areaCaptureView == null )
			areaCaptureView = new AreaCaptureView(activity,this);
		areaCaptureView.setAreaCaptureCallback(this);
		areaCaptureView.setParamMap(paramMap);
		areaCaptureView.setAreaCaptureMode(areaCaptureMode);
		areaCaptureView.showAreaPop(parentView,areaCaptureMode);
	}
	
	/**
	 * 实现此接口以监听区域选择完成事件
	 */
	public void onAreaChangeFinished( CityBean leftAreaBean
			,CityBean centerAreaBean 
			,CityBean rightAreaBean ){
	
	}
	
	/**
	 * 显示日期控件
	 * @param parentView
	 * @param formatType
	 */
	public void showDatePicker(
			View parentView
			,String formatType){
		// Created once and reused; the listener is registered again before each show.
		if ( datePickerView == null )
			datePickerView = new DatePickerView(activity,this);
		datePickerView.setOnDataChangeFinishedListenr(this);
		datePickerView.showDatePop(parentView,formatType);
	}

	/**
	 * 实现此接口以监听取日期选中后的事件
	 * @param formatDate
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @param hour
	 * @param minute
	 * @param second
	 */
	@Override
	public void onDataFinished(String formatDate, int year, int monthOfYear,
			int dayOfMonth, int hour, int minute, int second) {
	}

	/**
	 * 得到图片
	 * @return
	 */
	protected BitmapDrawable getBitDrawable(int drawableId){

		// The cast throws ClassCastException if the resource is not a bitmap drawable, e.g. a
		// shape drawable.
		return (BitmapDrawable)getResources().getDrawable(drawableId);
	}

	public void onReceive(int what,int action,Object object){
		
	}
}
